package app.rpc.core.protocol;

/**
 * Stand-in for the RPC library's FieldDescriptor: a field's wire type and id (type 0 marks the
 * end of a struct's fields). Its name is not kept, as no Protocol in this program writes it.
 */
public class FieldDescriptor {

    public final byte type;
    public final short id;

    public FieldDescriptor(String name, byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
