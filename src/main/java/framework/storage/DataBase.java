/*
 * Buffers values written through the put methods in memory, then storeRec writes the whole buffer
 * as one file in an app-named folder on external storage. getRec and getDataInputStream read that
 * file back. Each put method logs an IOException and continues, so later writes still run. Records
 * are read back in the same order the puts wrote them. The file name is held in a static field, so
 * the most recently constructed instance decides the file that every instance reads and writes.
 */
package framework.storage;

import com.selvotec.starrebellion.SRActivity;
import com.openfeint.api.R;

import framework.Sys;
import framework.util.CatLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataBase {

	private ByteArrayOutputStream bou;
	private DataOutputStream dou;
	private static String databaseName;

	public DataBase(String name) {
		databaseName = name;
		// Creates the folder when it is absent; the result of mkdirs is not checked.
		File root = new File("/sdcard/android/data/"+SRActivity.getInstance().getString(R.string.app_name)+"/");
		if(!root.exists())
			root.mkdirs();
		bou = new ByteArrayOutputStream();
		dou = new DataOutputStream(bou);
	}

	/**
	 * Drops all buffered bytes. storeRec calls this after a successful write, so the next record
	 * starts empty.
	 */
	public void resetStream() {
		bou.reset();
	}

	public void putInt(int i) {
		try {
			dou.writeInt(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putFloat(float i) {
		try {
			dou.writeFloat(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	
	/**
	 * Only the low 16 bits are written, so 70000 is stored as 4464.
	 */
	public void putShort(int i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putShort(short i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	
	public void putChar(char c) {
		try {
			dou.writeChar(c);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(byte i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(short i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	
	/**
	 * Only the low 8 bits are written, so 300 is stored as 44 and reads back through readByte as a
	 * signed byte.
	 */
	public void putByte(int i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putBool(boolean b) {
		try {
			dou.writeBoolean(b);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Writes a two-byte length followed by modified UTF-8, the layout that readUTF expects.
	 */
	public void putUTF(String str) {
		try {
			dou.writeUTF(str);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	
	/**
	 * Flushes, copies the buffer and overwrites the whole file. It returns false on any exception,
	 * and in that case the buffer is kept because resetStream is not reached.
	 */
	public boolean storeRec() {
		try {
			dou.flush();
			byte[] b = bou.toByteArray();
			if (Sys.ENABLE_LOG) {
				System.out.println("len=" + b.length);
			}
			if (Sys.ENABLE_LOG) {
				System.out.println("databaseName=" + databaseName);
			}
			File file = new File("/sdcard/android/data/"+SRActivity.getInstance().getString(R.string.app_name)+"/" + databaseName);
			
				// This local stream shadows the buffer field and is closed in finally even when
				// write throws.
				DataOutputStream dou = new DataOutputStream(new FileOutputStream(file));
				try {
					dou.write(b);
				} finally {
					dou.close();
				}
			
			this.resetStream();
			return true;
		} catch (Exception e) {
			CatLog.printError(e);
			return false;
		}
	}

	/**
	 * Returns null when the file can't be opened or read. The array is sized from available() and
	 * then filled by readFully.
	 */
	public byte[] getRec() {
		byte[] b = null;
		try {
			File file = new File("/sdcard/android/data/"+SRActivity.getInstance().getString(R.string.app_name)+"/" + databaseName);
			DataInputStream din = new  DataInputStream(new FileInputStream(file));
			b = new byte[din.available()];
			din.readFully(b);
			din.close();
			
		} catch (Exception e) {
			CatLog.printError(e);
		}
		return b;
	}

	public DataInputStream getDataInputStream() {
		byte[] b = getRec();
		// Yields null instead of a stream when no record could be read.
		return b == null ? null : new DataInputStream(new ByteArrayInputStream(b));
	}
	
}
