package javax.microedition.rms;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A record store is one file under the app's private files/rms directory: a record count, then
 * each record as length and bytes. Record ids start at 1. Every change is written at once, so
 * there is nothing to flush on close.
 */
public class RecordStore {
	/**
	 * Null until init; init must run before any open, or the store file is resolved against the
	 * working directory.
	 */
	private static File dir;

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	public static void init(Context context) {
		dir = new File(context.getFilesDir(), "rms");
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		RecordStore rs = new RecordStore(new File(dir, name));
		if (rs.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
			try {
				// A count of zero or less reads no records; a file cut short throws EOFException
				// and the open fails.
				for (int n = in.readInt(); n > 0; n--) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					rs.records.add(data);
				}
			} finally {
				in.close();
			}
		} else if (createIfNecessary) {
			// Writes a count of 0, so the next open finds the file and reads an empty store.
			rs.save();
		} else {
			throw new IOException("no record store " + name);
		}
		return rs;
	}

	public int getNumRecords() {
		return records.size();
	}

	public int getRecordSize(int recordId) {
		// Id 1 is index 0; an id of 0 or above the count throws IndexOutOfBoundsException.
		return records.get(recordId - 1).length;
	}

	/** A fresh copy of the record. */
	public byte[] getRecord(int recordId) {
		return records.get(recordId - 1).clone();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		records.add(copy(data, offset, numBytes));
		save();
		// The new id is the new count: with 2 records stored, the added one is id 3.
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws IOException {
		records.set(recordId - 1, copy(newData, offset, numBytes));
		save();
	}

	/** Nothing is pending, so closing (any number of times) does nothing. */
	public void closeRecordStore() {
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}

	private void save() throws IOException {
		dir.mkdirs();
		// The whole store goes to name.tmp first and is renamed over the file, so a write failing
		// midway leaves the old file in place.
		File tmp = new File(dir, file.getName() + ".tmp");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try {
			out.writeInt(records.size());
			for (byte[] r : records) {
				out.writeInt(r.length);
				out.write(r);
			}
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot write " + file);
		}
	}
}
