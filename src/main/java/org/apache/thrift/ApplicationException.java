/*
 * Exception carrying a numeric error type and an optional message, carried over a Thrift protocol
 * as a struct. The message is field 1 and the type is field 2. read rebuilds an exception from a
 * protocol stream, and write emits the same layout, so an exception written by one side can be
 * read back by the other.
 */
package org.apache.thrift;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * 应用异常
 */
public class ApplicationException extends TException {

	private static final long serialVersionUID = 1L;
	private static final TStruct STRUCT_DESC = new TStruct("TApplicationException");
	private static final TField MESSAGE_FIELD_DESC = new TField("message", TType.STRING, (short) 1);
	private static final TField TYPE_FIELD_DESC = new TField("type", TType.I32, (short) 2);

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
	 * One of the constants above; it stays UNKNOWN when a constructor does not set it.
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
	public static ApplicationException read(TProtocol protocol) throws TException {
		protocol.readStructBegin();
		String message = null;
		int type = UNKNOWN;
		// Reads fields until STOP. Fields with an unknown id or an unexpected wire type are
		// skipped, so a missing or mistyped field leaves message null or type UNKNOWN.
		while (true) {
			TField field = protocol.readFieldBegin();
			if (field.type == TType.STOP) {
				break;
			}
			switch (field.id) {
			case 1:
				if (field.type == TType.STRING) {
					message = protocol.readString();
				} else {
					TProtocolUtil.skip(protocol, field.type);
				}
				break;
			case 2:
				if (field.type == TType.I32) {
					type = protocol.readI32();
				} else {
					TProtocolUtil.skip(protocol, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(protocol, field.type);
			}
			// Called after every field, skipped ones included, so each readFieldBegin has a
			// matching end.
			protocol.readFieldEnd();
		}
		protocol.readStructEnd();
		return new ApplicationException(type, message);
	}

	/**
	 * 写应用异常
	 * @param protocol 协议对象
	 */
	public void write(TProtocol protocol) throws TException {
		protocol.writeStructBegin(STRUCT_DESC);
		// A null message is left out, and read then yields a null message; the type field is
		// written every time.
		if (getMessage() != null) {
			protocol.writeFieldBegin(MESSAGE_FIELD_DESC);
			protocol.writeString(getMessage());
			protocol.writeFieldEnd();
		}
		protocol.writeFieldBegin(TYPE_FIELD_DESC);
		protocol.writeI32(type);
		protocol.writeFieldEnd();
		protocol.writeFieldStop();
		protocol.writeStructEnd();
	}

}
