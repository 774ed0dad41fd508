package app.rpc.core.protocol;

/**
 * Stand-in for the RPC library's FieldDescriptor: a field's name, wire type and id (type 0 marks
 * the end of a struct's fields).
 */
public class FieldDescriptor {

    public final String name;
    public final byte type;
    public final short id;

    public FieldDescriptor(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
