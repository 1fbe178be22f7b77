package msg.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A payload written by PayloadCodec reads back the same, with and without its optional fields.
 */
public class PayloadCodecTest {

	private static Payload roundTrip(Payload in) throws CodecException {
		BinaryStream out = new BinaryStream();
		new PayloadCodec().writeFields(out, (Message2) in);
		Payload read = new Payload();
		BinaryStream back = new BinaryStream(out.toByteArray());
		new PayloadCodec().readFields(back, (Message2) read);
		return read;
	}

	private static Payload required() {
		Payload p = new Payload();
		p.id = 42;
		p.kind = Kind.BUSINESS;
		p.timestamp = 1425513600000L;
		p.sequence = 7;
		return p;
	}

	@Test
	public void requiredFieldsOnly() throws CodecException {
		Payload read = roundTrip(required());
		assertEquals(42, read.id);
		assertEquals(Kind.BUSINESS, read.kind);
		assertEquals(1425513600000L, read.timestamp);
		assertEquals(7, read.sequence);
		assertFalse(read.hasOwnerId() || read.hasOwnerCode() || read.hasOwnerTime() || read.hasExtraSize()
				|| read.hasExtraOffset() || read.hasExtraFlags());
	}

	@Test
	public void optionalFieldsComeBackWhereSet() throws CodecException {
		Payload p = required();
		p.ownerCode = -3;
		p.setOwnerCodeSet(true);
		p.extraOffset = Long.MAX_VALUE;
		p.setExtraOffsetSet(true);
		p.extraFlags = 0x81;
		p.setExtraFlagsSet(true);
		p.ownerId = 99;
		Payload read = roundTrip(p);
		assertTrue(read.hasOwnerCode() && read.hasExtraOffset() && read.hasExtraFlags());
		assertEquals(-3, read.ownerCode);
		assertEquals(Long.MAX_VALUE, read.extraOffset);
		assertEquals(0x81, read.extraFlags);
		// a value whose flag is not set is not sent
		assertFalse(read.hasOwnerId());
		assertEquals(0, read.ownerId);
		assertEquals(7, read.sequence);
	}

	@Test(expected = CodecException.class)
	public void unknownKindIsRejected() throws CodecException {
		BinaryStream out = new BinaryStream();
		out.writeValue(1);
		out.writeInt(99);
		new PayloadCodec().readFields(new BinaryStream(out.toByteArray()), (Message2) new Payload());
	}
}
