package app.rpc;

import app.rpc.core.protocol.FieldDescriptor;
import app.rpc.core.protocol.Protocol;
import app.rpc.core.protocol.ProtocolUtil;
import app.rpc.core.protocol.StructDescriptor;

/**
 * 应用异常
 */
public class ApplicationException extends AppBaseException {

	/**
	 * Fields 1 and 2 below must keep the ids that read() switches on, or the two sides stop
	 * matching.
	 */
	private static final long serialVersionUID = 1L;
	private static final StructDescriptor STRUCT_DESC = new StructDescriptor("TApplicationException");
	// 字段类型 11 为字符串，8 为 32 位整数
	private static final FieldDescriptor MESSAGE_FIELD_DESC = new FieldDescriptor("message", (byte) 11, (short) 1);
	private static final FieldDescriptor TYPE_FIELD_DESC = new FieldDescriptor("type", (byte) 8, (short) 2);

	/** unknown */
	public static final int UNKNOWN = 0;
	/** unknown method */
	public static final int UNKNOWN_METHOD = 1;
	/** invalid message type */
	public static final int INVALID_MESSAGE_TYPE = 2;
	/** wrong method name */
	public static final int WRONG_METHOD_NAME = 3;
	/** bad sequence id */
	public static final int BAD_SEQUENCE_ID = 4;
	/** missing result */
	public static final int MISSING_RESULT = 5;
	/** internal error */
	public static final int INTERNAL_ERROR = 6;
	/** protocol error */
	public static final int PROTOCOL_ERROR = 7;
	
	/**
	 * Stays UNKNOWN for the constructors that take no type.
	 */
	protected int type = UNKNOWN;

	public ApplicationException() {
	}

	public ApplicationException(int type) {
		this.type = type;
	}

	public ApplicationException(int type, String message) {
		super(message);
		this.type = type;
	}

	public ApplicationException(String message) {
		super(message);
	}

	public int getType() {
		return type;
	}

	/**
	 * 读取应用异常
	 * @param protocol 协议对象
	 * @return 应用异常
	 */
	public static ApplicationException read(Protocol protocol) throws AppBaseException {
		protocol.readStructBegin();
		String message = null;
		int type = UNKNOWN;
		// Reads fields in any order until the stop marker. Unknown ids, and known ids with an
		// unexpected wire type, are skipped rather than failing.
		while (true) {
			FieldDescriptor field = protocol.readFieldBegin();
			// 类型 0 表示字段结束
			if (field.type == 0) {
				break;
			}
			switch (field.id) {
			case 1:
				if (field.type == 11) {
					message = protocol.readString();
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;
			case 2:
				if (field.type == 8) {
					type = protocol.readI32();
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;
			default:
				ProtocolUtil.skip(protocol, field.type);
			}
			protocol.readFieldEnd();
		}
		protocol.readStructEnd();
		// Any missing field keeps its default: message null, type UNKNOWN.
		return new ApplicationException(type, message);
	}

	/**
	 * 写应用异常
	 * @param protocol 协议对象
	 */
	public void write(Protocol protocol) throws AppBaseException {
		protocol.writeStructBegin(STRUCT_DESC);
		// A null message writes no field, which read() then turns back into a null message. Type
		// is always written.
		if (getMessage() != null) {
			protocol.writeFieldBegin(MESSAGE_FIELD_DESC);
			protocol.writeString(getMessage());
			protocol.writeFieldEnd();
		}
		protocol.writeFieldBegin(TYPE_FIELD_DESC);
		protocol.writeI32(type);
		protocol.writeFieldEnd();
		// The stop marker is what ends the loop in read(); leaving it out would make a reader run
		// past the struct.
		protocol.writeFieldStop();
		protocol.writeStructEnd();
	}

}
