/*
 * Holds one message's fields as public values, each paired with a private flag that records
 * whether it carries a value. The flags start false and change only through their setters. Only
 * the optional owner and extra fields expose their flags for reading, so a reader of a Payload can
 * skip the unset ones. No such check exists for id, kind, timestamp and sequence.
 */
package msg.codec;

/**
 * A message payload: id, kind, timestamp and sequence are required; the owner and extra fields are
 * optional, and each field's set flag tells whether it holds a value.
 */
public class Payload extends Message2 {
	public long id;
	/**
	 * Null until assigned. Kind.getCode and Kind.fromCode map it to and from an int, and fromCode
	 * throws a CodecException on an unknown code.
	 */
	public Kind kind;
	public long timestamp;
	public long sequence;
	public long ownerId;
	public int ownerCode;
	public long ownerTime;
	public long extraSize;
	public long extraOffset;
	public int extraFlags;

	private boolean idSet;
	private boolean kindSet;
	private boolean timestampSet;
	private boolean sequenceSet;
	private boolean ownerIdSet;
	private boolean ownerCodeSet;
	private boolean ownerTimeSet;
	private boolean extraSizeSet;
	private boolean extraOffsetSet;
	private boolean extraFlagsSet;

	public void setIdSet(boolean set) {
		idSet = set;
	}

	public void setKindSet(boolean set) {
		kindSet = set;
	}

	public void setTimestampSet(boolean set) {
		timestampSet = set;
	}

	public void setSequenceSet(boolean set) {
		sequenceSet = set;
	}

	public void setOwnerIdSet(boolean set) {
		ownerIdSet = set;
	}

	public void setOwnerCodeSet(boolean set) {
		ownerCodeSet = set;
	}

	public void setOwnerTimeSet(boolean set) {
		ownerTimeSet = set;
	}

	public void setExtraSizeSet(boolean set) {
		extraSizeSet = set;
	}

	public void setExtraOffsetSet(boolean set) {
		extraOffsetSet = set;
	}

	public void setExtraFlagsSet(boolean set) {
		extraFlagsSet = set;
	}

	public boolean hasOwnerId() {
		return ownerIdSet;
	}

	public boolean hasOwnerCode() {
		return ownerCodeSet;
	}

	public boolean hasOwnerTime() {
		return ownerTimeSet;
	}

	public boolean hasExtraSize() {
		return extraSizeSet;
	}

	public boolean hasExtraOffset() {
		return extraOffsetSet;
	}

	public boolean hasExtraFlags() {
		return extraFlagsSet;
	}
}
