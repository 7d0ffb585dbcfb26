package org.melneren.hmall.entity;

//用于通知某类消息已全部已读
public class ReadMessageEvent {
}
