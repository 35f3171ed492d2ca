/*
 * Writes one save slot per location and reads it back in the same field order. The order is date,
 * time, item ids with values, money, each mission's state, named constants, each box's open flag,
 * and then whatever each Saveable in needStore writes. The slot file is named Global.rmsRoot
 * followed by the location. The mission, box and needStore sections carry no count, so loadGame
 * needs those lists to have the same length and order as they had at save time. Otherwise every
 * later field is misread.
 */
package framework.storage;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.beans.Item;
import framework.beans.Mission;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.util.CatLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public class SaveManager {

	public SimpleGame main;
	/**
	 * Saveable objects whose data follows the fixed sections, saved and loaded in vector order.
	 */
	public Vector needStore = new Vector();

	public SaveManager(SimpleGame main) {
		this.main = main;
	}

	public void saveGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);

		// Date and time are kept for slot display; loadGame reads them and discards them.
		String date = this.getDate();
		dataBase.putUTF(date);
		String time = this.getTime();
		dataBase.putUTF(time);

		// items;
		dataBase.putInt(Global.itemList.length);
		int i;
		// The count comes first, then an id and value pair for each item.
		for (i = 0; i < Global.itemList.length; i++) {
			Item item = Global.itemList[i];
			dataBase.putInt(item.id);
			dataBase.putInt(item.getValue());
		}

		dataBase.putInt(Global.money);
		if (Sys.ENABLE_LOG) {
			System.out.println("put money" + Global.money);
		}
		// store missions
		for (i = 0; i < Global.missions.length; i++) {
			// No count is written here; loadGame reads exactly Global.missions.length states.
			Mission m = Global.missions[i];
			dataBase.putInt(m.state);
		}
		// store consts
		int size = Global.sconst.size();
		if (Sys.ENABLE_LOG) {
			System.out.println("saved const = " + size);
		}
		dataBase.putInt(size);
		Enumeration enums = Global.sconst.elements();
		// The enumeration order doesn't matter, because each value is stored with its name.
		while (enums.hasMoreElements()) {
			Const c = (Const) (enums.nextElement());
			dataBase.putUTF(c.name);
			dataBase.putInt(c.getValue());
		}

		// boxs
		for (i = 0; i < Global.boxList.length; i++) {
			dataBase.putBool(Global.boxList[i].isOpen);
		}
		// store
		for (i = 0; i < needStore.size(); i++) {
			Saveable sub = (Saveable) (needStore.elementAt(i));
			sub.save(dataBase);
		}
		// The slot is marked as saved only once storeRec has written it.
		if (!dataBase.storeRec()) {
			return;
		}
		Global.rmsExists[location]=true;
		Global.rmsDate[location]=date;
		Global.rmsTime[location]=time;
	}

	private String getDate() {
		// Uses a fixed GMT+8 zone. The month is zero-based, hence the +1, and no part is
		// zero-padded.
		Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		return ""+c.get(Calendar.YEAR)+"."+(c.get(Calendar.MONTH)+1)+"."+c.get(Calendar.DATE)+".";
	}

	private String getTime() {
		Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		int minute=c.get(Calendar.MINUTE);
		String sep=":";
		if(minute<10){
			// Pads one-digit minutes: minute 5 gives ":05". The hour is 0 to 23.
			sep+=0;
		}
		// The hour is not padded.
		String time=""+c.get(Calendar.HOUR_OF_DAY)
			+ sep
			+ minute;
		return time;
	}

	public void loadGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);
		// getRec returns null when the slot file can't be read, and nothing is loaded then.
		byte[] rec = dataBase.getRec();
		if (rec == null) {
			return;
		}
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(
				rec));
		try {
			main.mm.resetSettings();

			din.readUTF();
			din.readUTF();
			// items;
			int size = din.readInt();
			int i; 
			for (i = 0; i < size; i++) {
				int id = din.readInt();
				Item item = Global.itemList[id];
				item.setValue( din.readInt());

			}
			Global.money=din.readInt();

			// reset missions
			
			for (i = 0; i < Global.missions.length; i++) {
				Mission m = Global.missions[i];
				m.state=din.readInt();
			}
			// reset consts
			size = din.readInt();
			// Constants absent from the save are dropped, and every saved constant is rebuilt as a
			// Const.
			Global.sconst.clear();
			
			for (i = 0; i < size; i++) {
				String name = din.readUTF();
				int value = din.readInt();
				Calcable c = new Const(name,value);
				Global.sconst.put(name, c);
				
			}
			// boxs: every box state was saved, so read each one to keep the stream aligned
			for (i = 0; i < Global.boxList.length; i++) {
				boolean open = din.readBoolean();
				// Repeatable boxes keep their current state even though their flag is consumed.
				if (!Global.boxList[i].repeatable) {
					Global.boxList[i].setBoxState(open);
				}
			}
			// store
			for (i = 0; i < needStore.size(); i++) {
				Saveable sub = (Saveable) (needStore.elementAt(i));
				sub.load(din);
			}
			din.close();

		} catch (IOException e) {
			e.printStackTrace();
			CatLog.printError(e);
		}
	}

}
