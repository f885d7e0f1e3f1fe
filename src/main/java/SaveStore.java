import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved game, kept in the phone's record store of the given name.
 */
public final class SaveStore {
	public String name;
	public SaveStore(String name) {
		this.name = name;
	}
	/**
	 * Returns the record's bytes, or null when there is none yet.
	 */
	public final byte[] readRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getRecord(id);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			return null;
		}
	}
	/**
	 * Overwrites the record, or adds it when there is none yet.
	 */
	public final void writeRecord(int id, byte[] buf) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				store.setRecord(id, buf, 0, buf.length);
			} catch (InvalidRecordIDException e) {
				store.addRecord(buf, 0, buf.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}
}
