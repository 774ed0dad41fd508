package app.rpc.core.protocol;

import app.rpc.AppBaseException;

/**
 * Stand-in for the RPC library's ProtocolUtil: skip reads past a value of the given wire type
 * (8 a 32-bit integer, 11 a string, 12 a struct up to its stop field) so that a reader can pass
 * over fields it does not know. Other types cannot be read through Protocol and are refused.
 */
public class ProtocolUtil {

    private static final byte STOP = 0;
    private static final byte I32 = 8;
    private static final byte STRING = 11;
    private static final byte STRUCT = 12;

    public static void skip(Protocol protocol, byte type) throws AppBaseException {
        switch (type) {
        case I32:
            protocol.readI32();
            break;
        case STRING:
            protocol.readString();
            break;
        case STRUCT:
            protocol.readStructBegin();
            while (true) {
                FieldDescriptor field = protocol.readFieldBegin();
                if (field.type == STOP) {
                    break;
                }
                skip(protocol, field.type);
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            break;
        default:
            throw new AppBaseException("cannot skip a value of wire type " + type);
        }
    }
}
