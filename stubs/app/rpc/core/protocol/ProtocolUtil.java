package app.rpc.core.protocol;

import app.rpc.AppBaseException;

/**
 * Stand-in for the RPC library's ProtocolUtil: skip reads past a value of the given wire type
 * (8 a 32-bit integer, 11 a string) so that a reader can pass over fields it does not know.
 * Other types, structs (12) among them, are refused.
 */
public class ProtocolUtil {

    private static final byte I32 = 8;
    private static final byte STRING = 11;

    public static void skip(Protocol protocol, byte type) throws AppBaseException {
        switch (type) {
        case I32:
            protocol.readI32();
            break;
        case STRING:
            protocol.readString();
            break;
        default:
            throw new AppBaseException("cannot skip a value of wire type " + type);
        }
    }
}
