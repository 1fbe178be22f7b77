package msg.codec;

import java.util.BitSet;

/**
 * Tuple codec for {@link Payload}: the required fields are written first, then a bit set
 * that marks which optional fields follow.
 */
class PayloadCodec extends BaseCodec {
    /**
     * Write the fields into the given stream.
     *
     * @param stream
     *            The serialization stream.
     * @param message
     *            The message to be written.
     * @throws CodecException
     *             Thrown if any error occurs while writing.
     */
    @Override
    public void writeFields(final ProtocolStream stream, final Message2 message) throws CodecException {
        // Any message that is not a Payload fails here with a ClassCastException.
        this.writeFields(stream, (Payload) message);
    }

    /**
     * Write the fields into the given stream.
     *
     * @param stream
     *            The serialization stream.
     * @param message
     *            The message to be written.
     * @throws CodecException
     *             Thrown if any error occurs while writing.
     */
    public void writeFields(final ProtocolStream stream, final Payload message) throws CodecException {
        // The stream must be a BinaryStream; other ProtocolStream types fail on this cast.
        final BinaryStream binaryStream = (BinaryStream) stream;
        binaryStream.writeValue(message.id);
        // The kind goes out as its integer code, and readFields maps it back with Kind.fromCode,
        // so the code values must stay stable.
        binaryStream.writeInt(message.kind.getCode());
        binaryStream.writeValue(message.timestamp);
        binaryStream.writeValue(message.sequence);
        // Each optional field owns a fixed bit index, and the index advances whether or not that
        // field is present. The bit order must match the read order in readFields.
        int bitSetHasValueIndex = 0;
        final BitSet bitSetHasValue = new BitSet();
        if (message.hasOwnerId()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        if (message.hasOwnerCode()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        if (message.hasOwnerTime()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        if (message.hasExtraSize()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        if (message.hasExtraOffset()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        if (message.hasExtraFlags()) {
            bitSetHasValue.set(bitSetHasValueIndex);
        }
        bitSetHasValueIndex++;
        // After six increments the index is 6, so the bit set is written six bits wide to match
        // readBitSet(6). Adding an optional field means changing both sides.
        binaryStream.writeBitSet(bitSetHasValue, bitSetHasValueIndex);
        // Present values follow the bit set in the same order as their bits. The reader consumes
        // them in that order with nothing between them.
        if (message.hasOwnerId()) {
            binaryStream.writeValue(message.ownerId);
        }
        if (message.hasOwnerCode()) {
            binaryStream.writeInt(message.ownerCode);
        }
        if (message.hasOwnerTime()) {
            binaryStream.writeValue(message.ownerTime);
        }
        if (message.hasExtraSize()) {
            binaryStream.writeValue(message.extraSize);
        }
        if (message.hasExtraOffset()) {
            binaryStream.writeValue(message.extraOffset);
        }
        if (message.hasExtraFlags()) {
            binaryStream.writeInt(message.extraFlags);
        }
    }

    /**
     * Read the fields from the given stream.
     *
     * @param stream
     *            The serialization stream.
     * @param message
     *            The message to be read.
     * @throws CodecException
     *             Thrown if any error occurs while reading.
     */
    @Override
    public void readFields(final ProtocolStream stream, final Message2 message) throws CodecException {
        this.readFields(stream, (Payload) message);
    }

    /**
     * Read the fields from the given stream.
     *
     * @param stream
     *            The serialization stream.
     * @param message
     *            The message to be read.
     * @throws CodecException
     *             Thrown if any error occurs while reading.
     */
    public void readFields(final ProtocolStream stream, final Payload message) throws CodecException {
        final BinaryStream binaryStream = (BinaryStream) stream;
        message.id = binaryStream.readValue();
        // Required fields are always present on the wire, so their set flags are raised
        // unconditionally.
        message.setIdSet(true);
        message.kind = Kind.fromCode(binaryStream.readInt());
        message.setKindSet(true);
        message.timestamp = binaryStream.readValue();
        message.setTimestampSet(true);
        message.sequence = binaryStream.readValue();
        message.setSequenceSet(true);
        int bitSetHasValueIndex = 0;
        // The width must equal the number of optional fields the writer counted.
        final BitSet bitSetHasValue = binaryStream.readBitSet(6);
        // Absent optional fields keep their current values, and their set flags are not raised.
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.ownerId = binaryStream.readValue();
            message.setOwnerIdSet(true);
        }
        bitSetHasValueIndex++;
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.ownerCode = binaryStream.readInt();
            message.setOwnerCodeSet(true);
        }
        bitSetHasValueIndex++;
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.ownerTime = binaryStream.readValue();
            message.setOwnerTimeSet(true);
        }
        bitSetHasValueIndex++;
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.extraSize = binaryStream.readValue();
            message.setExtraSizeSet(true);
        }
        bitSetHasValueIndex++;
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.extraOffset = binaryStream.readValue();
            message.setExtraOffsetSet(true);
        }
        bitSetHasValueIndex++;
        if (bitSetHasValue.get(bitSetHasValueIndex)) {
            message.extraFlags = binaryStream.readInt();
            message.setExtraFlagsSet(true);
        }
    }
}
