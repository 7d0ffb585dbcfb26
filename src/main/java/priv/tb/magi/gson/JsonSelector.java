/*
 * Reads JSON from a Gson JsonReader in one forward pass. Callers step into nested objects and
 * arrays and pull typed values with adapters from the Gson instance. Open selections form a stack
 * of SelectState nodes with an EmptyState at the bottom. Every public method forwards to the top
 * node, select calls push a new node, and endThisSelect finishes the top node and pops it.
 * Streaming states read straight from the reader, so names in one object must be asked for in
 * document order. The exception is interest names: values met early are parsed into JsonElement
 * trees and later served from memory.
 */
package priv.tb.magi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import priv.tb.magi.util.LinkNode;
import priv.tb.magi.util.Logger;

/**
 * Json结构选择器，消耗式解析
 * 当选择多层结构时必须手动endThisSelect()选择层
 */
public class JsonSelector {
    /**
     * Shared by all streaming states; each read advances it, so values already passed cannot be
     * read again except through saved interest data.
     */
    private JsonReader reader;
    private Gson gson;
    /**
     * Top of the selection stack; its value handles every call and its next is the enclosing
     * selection.
     */
    private LinkNode<SelectState> state;//嵌套选择数据

    /**
     *
     * @param gson 记录类型适配器
     */
    public JsonSelector(Gson gson, JsonReader in) {
        this.gson = gson;
        this.reader = in;
        // The stack starts with only EmptyState, so the first call must be selectObject,
        // selectArray, getAs or hasNext on the root value.
        state = new LinkNode<>();
        state.value = new EmptyState();//初始状态
    }

    /**
     * Links the new node in front of the current top; the old top becomes current again only
     * through endThisSelect.
     */
    void newState(SelectState state) {//入栈
        LinkNode<SelectState> node = new LinkNode<>();
        node.value = state;
        node.next = this.state;
        this.state = node;
    }

    public JsonSelector selectObject(String... interestNames) throws IOException{//interestNames设置后后面再取兴趣数据时将会很快,代价是会多解析JSON，提前遇到的兴趣项会先解析为JsonElement保存
        // The state that receives this call pushes the new object selection, so the calls that
        // follow go to it.
        state.value.selectObject(interestNames);
        return this;
    }

    public void selectArray() throws IOException{
        state.value.selectArray();
    }

    public void endThisSelect() throws IOException{//出栈
        // The top state finishes its value before the pop; EmptyState throws IllegalStateException
        // here, so the bottom node is never popped.
        state.value.endThisSelect();
        state = state.next;
    }

    public <T> T getNameAs(String name, Type type) throws IOException{
        // The unchecked cast relies on the caller's T matching the Type; a mismatch only shows
        // where the result is used.
        return state.value.getNameAs(name,(TypeAdapter<T>) gson.getAdapter(TypeToken.get(type)));
    }

    public <T> T getNameAs(String name, TypeToken<T> type) throws IOException{
        return state.value.getNameAs(name,gson.getAdapter(type));
    }

    public JsonSelector selectNameAsObj(String name,String... interestNames) throws IOException{//interestNames设置后后面再取兴趣数据时将会很快,代价是会多解析JSON，提前遇到的兴趣项会先解析为JsonElement保存
        state.value.selectNameAsObj(name,interestNames);
        return this;
    }

    public JsonSelector selectNameAsAry(String name) throws IOException{
        state.value.selectNameAsAry(name);
        return this;
    }

    public <T> T getAs(Type type) throws IOException{
        // Reads the next value: the root value under EmptyState, or the next element under an
        // array state.
        return state.value.getAs((TypeAdapter<T>) gson.getAdapter(TypeToken.get(type)));
    }

    public <T> T getAs(TypeToken<T> type) throws IOException{
        return state.value.getAs(gson.getAdapter(type));
    }

    public boolean hasNext() throws IOException{
        // Only array states and EmptyState answer this; object selections keep the base method and
        // throw IllegalStateException.
        return state.value.hasNext();
    }

    private final static String NoSuchElementFormat = "There is no such element(%s)";
    private final static String BetterBeforeFormat = "It's better to handle \"%s\" before \"%s\"";
    private final static String HasTakenFormat = "The further(%s) has been taken by user";

    /**
     * The codes are ordered so that any type above TYPE_FURTHER means the entry has already left
     * the stream, which selectFurther tests with one comparison.
     */
    private final static byte TYPE_FURTHER = 0x01;
    private final static byte TYPE_FURTHER_RESULT = 0x02;
    private final static byte TYPE_FURTHER_TAKEN = 0x03;

    /**
     * Per-name record for an interest name in a streamed object. It moves from not seen, or saved
     * as a tree (TYPE_FURTHER), to either a cached converted value (TYPE_FURTHER_RESULT) or a
     * nested selection handed to the caller (TYPE_FURTHER_TAKEN).
     */
    private static class SelectInfo {
        byte type = TYPE_FURTHER;
        /**
         * TYPE_FURTHER: JsonXXX or null
         * TYPE_FURTHER_RESULT: JVM Object
         * TYPE_FURTHER_TAKEN: null
         */
        Object data = null;
    }

    /**
     * Base state whose every operation throws IllegalStateException; each subclass overrides only
     * the calls that fit its kind of value, so any other call fails at once.
     */
    private static class SelectState {
        void selectObject(String... interestNames) throws IOException{
            throw new IllegalStateException();
        }

        void selectArray() throws IOException{
            throw new IllegalStateException();
        }

        void endThisSelect() throws IOException{
            throw new IllegalStateException();
        }

        <T> T getNameAs(String name,TypeAdapter<T> adapter) throws IOException{
            throw new IllegalStateException();
        }

        void selectNameAsObj(String name,String... interestNames) throws IOException{
            throw new IllegalStateException();
        }

        void selectNameAsAry(String name) throws IOException{
            throw new IllegalStateException();
        }

        <T> T getAs(TypeAdapter<T> adapter) throws IOException{
            throw new IllegalStateException();
        }

        boolean hasNext() throws IOException{
            throw new IllegalStateException();
        }
    }

    /**
     * 这个状态下不允许调用getName类方法,因为如何解析它取决于使用数组还是对象
     */
    private class EmptyState extends SelectState {
        @Override
        void selectObject(String... interestNames) throws IOException{
            // Consumes the opening brace of the root value before pushing, so the new state starts
            // at the first member name.
            reader.beginObject();
            newState(new StreamObjState(interestNames));
        }

        @Override
        void selectArray() throws IOException{
            reader.beginArray();
            newState(new StreamAryState());
        }

        @Override
        <T> T getAs(TypeAdapter<T> adapter) throws IOException{
            // Reads the whole root value with the adapter without pushing a state.
            return adapter.read(reader);
        }

        @Override
        boolean hasNext() throws IOException{
            return reader.hasNext();
        }
    }

    /**
     * Object selection read from the stream: members are consumed in order, and only interest
     * names survive being passed over.
     */
    private class StreamObjState extends SelectState {
        private HashMap<String,SelectInfo> interest;

        StreamObjState(String[] interestNames) {
            if(interestNames != null){
                // Each interest name starts as TYPE_FURTHER with no data; duplicate names collapse
                // into one entry.
                interest = new HashMap<>(interestNames.length);
                for(String name:interestNames){//没有对类型检查，因为各种错误会自动抛出，这个选择代表的是一种兴趣
                    interest.put(name,new SelectInfo());
                }
            }else{
                // An empty map lets the lookups below run the same way as when interest names were
                // given.
                interest = new HashMap<>(0);
            }
        }

        @Override
        public <T> T getNameAs(String name, TypeAdapter<T> adapter) throws IOException {
            HashMap<String, SelectInfo> itr = interest;
            SelectInfo info = itr.get(name);
            if(info != null){//It's interesting
                // If the name was already handled, answer without touching the reader: a saved
                // tree is converted once and cached, a cached result is returned as is, and a
                // taken entry fails.
                switch (info.type){
                    case TYPE_FURTHER:{
                        if(info.data == null){
                            break;//正常获取一次
                        }else{
                            // Converts the tree saved when this name was passed over; the result
                            // replaces the tree, so later calls skip the conversion.
                            T data = adapter.read(new JsonTreeReader((JsonElement) info.data));
                            info.type = TYPE_FURTHER_RESULT;
                            info.data = data;
                            return data;
                        }
                    }
                    case TYPE_FURTHER_RESULT:{
                        // Returns what the first adapter produced, whatever adapter is passed now.
                        return (T)info.data;
                    }
                    case TYPE_FURTHER_TAKEN:{
                        throw new IllegalStateException(String.format(HasTakenFormat,name));
                    }
                }
            }
            JsonReader reader1 = reader;
            // Scans forward from the current member. Example: with interest "a" over
            // {"a":1,"b":2,"c":3}, getNameAs("c") saves "a" as a tree, skips "b" and reads 3; a
            // later getNameAs("a") is then served from the saved tree.
            while (reader1.hasNext()){
                String nName = reader1.nextName();
                if(nName.equals(name)){
                    T data = adapter.read(reader1);
                    // Caching the result keeps repeated calls for this name working after its
                    // value has left the stream.
                    if(info != null){//I am interesting so let's set it for furtre
                        info.type = TYPE_FURTHER_RESULT;
                        info.data = data;
                    }
                    return data;
                }else{//not it
                    SelectInfo niInfo = itr.get(nName);
                    if(niInfo != null){//意外的兴趣者，只能保存以后再解
                        // Parses the whole value into a tree so it can still be served later, and
                        // logs a hint that asking in document order avoids this.
                        niInfo.data = Streams.parse(reader1);
                        Logger.d(String.format(BetterBeforeFormat,nName, name));
                    } else{//不是兴趣者
                        reader1.skipValue();
                        continue;
                    }
                }
            }
            // Reached at the closing brace: the object is still open, and the members passed over
            // are gone except the saved interest ones.
            throw  new IllegalStateException(String.format(NoSuchElementFormat,name));
        }

        /**
         * Shared by selectNameAsObj and selectNameAsAry. A saved tree becomes an in-memory
         * selection; otherwise the stream is scanned as in getNameAs and the reader enters the
         * member's value.
         */
        private void selectFurther(boolean isObj,String name,String... interestNames) throws JsonParseException,IOException {
            HashMap<String, SelectInfo> itr = interest;
            SelectInfo info = itr.get(name);
            if(info != null){//It's interesting
                // Both a cached result and a taken entry have left the stream, so neither can be
                // selected; e.g. after getNameAs("b") on an interest name, selectNameAsObj("b")
                // throws.
                if(info.type > TYPE_FURTHER){
                    throw new IllegalStateException(String.format(HasTakenFormat,name));
                }else if(info.data != null){
                    JsonElement ele = (JsonElement) info.data;//must be JsonObject or JsonArray
                    // The cast throws ClassCastException if the saved value is not the kind of
                    // value asked for.
                    JsonSelector.this.newState(isObj?new ObjElementState((JsonObject) ele):new AryElementState((JsonArray) ele));
                    return;
                }
            }
            JsonReader reader1 = reader;
            while (reader1.hasNext()){
                String nName = reader1.nextName();
                if(nName.equals(name)){
                    // beginObject or beginArray throws if the member holds a different kind of
                    // value.
                    if(isObj){
                        reader1.beginObject();
                        JsonSelector.this.newState(new StreamObjState(interestNames));
                    }else{
                        reader1.beginArray();
                        JsonSelector.this.newState(new StreamAryState());
                    }
                    // Marks the entry so a later getNameAs or select on it fails, since its
                    // content is now consumed through the new selection.
                    if(info != null){//I am interesting so let's set it for further
                        info.type = TYPE_FURTHER_TAKEN;
                    }
                    return;
                }else{//not it
                    SelectInfo niInfo = itr.get(nName);
                    if(niInfo != null){//意外的兴趣者，只能保存以后再解
                        niInfo.data = Streams.parse(reader1);
                        Logger.d(String.format(BetterBeforeFormat,nName, name));
                    } else{//不是兴趣者
                        reader1.skipValue();
                        continue;
                    }
                }
            }
            throw  new IllegalStateException(String.format(NoSuchElementFormat,name));
        }

        @Override
        void selectNameAsObj(String name,String... interestNames) throws IOException{
            selectFurther(true,name,interestNames);
        }

        @Override
        void selectNameAsAry(String name) throws IOException{
            selectFurther(false,name);
        }

        @Override
        void endThisSelect() throws IOException{
            // Drops the saved interest data, skips the remaining members and consumes the closing
            // brace. This leaves the reader at the next value of the enclosing structure.
            interest = null;
            while (reader.hasNext()){
                reader.skipValue();
            }
            reader.endObject();
        }
    }

    /**
     * Array selection read from the stream; each getAs or select call consumes the next element in
     * order.
     */
    private class StreamAryState extends SelectState {

        @Override
        void selectArray() throws IOException{
            // Opens the next element as a nested array and consumes its opening bracket before
            // pushing.
            reader.beginArray();
            newState(new StreamAryState());
        }

        @Override
        void selectObject(String... interestNames) throws IOException{
            reader.beginObject();
            newState(new StreamObjState(interestNames));
        }

        @Override
        <T> T getAs(TypeAdapter<T> adapter) throws IOException{
            return adapter.read(reader);
        }

        @Override
        boolean hasNext() throws IOException{
            return reader.hasNext();
        }

        @Override
        void endThisSelect() throws IOException{
            // Skips unread elements so the enclosing selection can go on after the closing
            // bracket.
            while (reader.hasNext()){
                reader.skipValue();
            }
            reader.endArray();
        }
    }

    /**
     * Object selection over a saved tree: names can be read in any order and as often as needed,
     * since nothing is consumed.
     */
    private class ObjElementState extends SelectState {
        private JsonObject object;

        ObjElementState(JsonObject object){
            this.object = object;
        }

        @Override
        <T> T getNameAs(String name, TypeAdapter<T> adapter) throws IOException{
            // Looks the name up in the saved object; a missing member gives IllegalStateException,
            // as in the streaming state.
            JsonElement ele = object.get(name);
            if(ele != null){
                return adapter.read(new JsonTreeReader(ele));
            }
            throw new IllegalStateException(String.format(NoSuchElementFormat,name));
        }

        @Override
        void selectNameAsObj(String name,String... interestNames) throws IOException{
            // The child tree is wrapped directly and interestNames is not used here.
            newState(new ObjElementState(object.getAsJsonObject(name)));
        }

        @Override
        void selectNameAsAry(String name) throws IOException{
            newState(new AryElementState(object.getAsJsonArray(name)));
        }

        @Override
        void endThisSelect() throws IOException{
            // Only clears the reference; the stream is untouched, because the data came from a
            // saved tree.
            object = null;
        }
    }

    /**
     * Array selection over a saved tree, with an iterator handing out the elements in order.
     */
    private class AryElementState extends SelectState {
        private Iterator<JsonElement> iterator;

        AryElementState(JsonArray ary) {
            iterator = ary.iterator();
        }

        @Override
        void selectArray() throws IOException{
            // Takes the next element; the cast fails if that element is not an array.
            newState(new AryElementState((JsonArray) iterator.next()));
        }

        @Override
        void selectObject(String... interestNames) throws IOException{
            newState(new ObjElementState((JsonObject) iterator.next()));
        }

        @Override
        <T> T getAs(TypeAdapter<T> adapter) throws IOException{
            // Calling next on an exhausted iterator throws NoSuchElementException, so callers
            // check hasNext first.
            return adapter.read(new JsonTreeReader(iterator.next()));
        }

        @Override
        boolean hasNext() throws IOException{
            return iterator.hasNext();
        }

        @Override
        void endThisSelect() throws IOException{
            // Releases the iterator without reading the stream.
            iterator = null;
        }
    }

}
