package app.rpc.core.protocol;

/**
 * Stand-in for the RPC library's StructDescriptor: a struct's name.
 */
public class StructDescriptor {

    public final String name;

    public StructDescriptor(String name) {
        this.name = name;
    }
}
