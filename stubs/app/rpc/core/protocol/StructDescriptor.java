package app.rpc.core.protocol;

/**
 * Stand-in for the RPC library's StructDescriptor: names a struct for Protocol.writeStructBegin
 * (no Protocol in this program writes the name, so it is not kept).
 */
public class StructDescriptor {

    public StructDescriptor(String name) {
    }
}
