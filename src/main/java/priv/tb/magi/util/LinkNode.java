/*
 * A bare node with public fields; callers link and unlink nodes themselves.
 */
package priv.tb.magi.util;

/**
 * 单向链表节点，可用作栈：next指向下一层
 */
public class LinkNode<T> {
    public T value;
    public LinkNode<T> next;
}
