/*
 * Encodes longs, ints and fixed-width bit sets as big-endian bytes through the java.io Data
 * streams, and wraps each IOException in a CodecException. One constructor makes a writer that
 * keeps out and its byte buffer. The other makes a reader over given bytes that keeps in. A reader
 * must take values in the writer's order, and must read each bit set with the size it was written
 * with.
 */
package msg.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.BitSet;

/**
 * Big-endian binary stream: a value is 8 bytes, an int 4 bytes, a bit set of n bits (n + 7) / 8
 * bytes. Built empty for writing (then {@link #toByteArray()}) or over bytes for reading.
 */
public class BinaryStream extends ProtocolStream {

	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	private DataInputStream in;

	public BinaryStream() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	public BinaryStream(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public void writeValue(long value) throws CodecException {
		try {
			out.writeLong(value);
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	public long readValue() throws CodecException {
		try {
			return in.readLong();
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	public void writeInt(int value) throws CodecException {
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	public int readInt() throws CodecException {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	/**
	 * BitSet.toByteArray drops trailing zero bytes, so the output is padded to (size + 7) / 8
	 * bytes. For size 10, bits {0, 9} give [0x01, 0x02], and bit 0 alone gives [0x01, 0x00] rather
	 * than one byte.
	 */
	public void writeBitSet(BitSet bits, int size) throws CodecException {
		byte[] data = new byte[(size + 7) / 8];
		byte[] set = bits.toByteArray();
		System.arraycopy(set, 0, data, 0, set.length);
		try {
			out.write(data);
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	/**
	 * readFully throws a CodecException when fewer bytes remain than the size implies.
	 */
	public BitSet readBitSet(int size) throws CodecException {
		byte[] data = new byte[(size + 7) / 8];
		try {
			in.readFully(data);
		} catch (IOException e) {
			throw new CodecException(e);
		}
		return BitSet.valueOf(data);
	}
}
