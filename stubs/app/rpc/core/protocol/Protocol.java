package app.rpc.core.protocol;

import app.rpc.AppBaseException;

/**
 * Stand-in for the RPC library's Protocol: reads and writes structs, fields, strings and 32-bit
 * integers on the wire. The library's caller hands in an implementation.
 */
public interface Protocol {

    void readStructBegin() throws AppBaseException;

    FieldDescriptor readFieldBegin() throws AppBaseException;

    String readString() throws AppBaseException;

    int readI32() throws AppBaseException;

    void readFieldEnd() throws AppBaseException;

    void readStructEnd() throws AppBaseException;

    void writeStructBegin(StructDescriptor struct) throws AppBaseException;

    void writeFieldBegin(FieldDescriptor field) throws AppBaseException;

    void writeString(String value) throws AppBaseException;

    void writeI32(int value) throws AppBaseException;

    void writeFieldEnd() throws AppBaseException;

    void writeFieldStop() throws AppBaseException;

    void writeStructEnd() throws AppBaseException;
}
