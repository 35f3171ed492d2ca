package framework.storage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Written into a save slot by SaveManager; load must read exactly what save wrote.
 */
public interface Saveable {
	void save(DataBase dataBase);

	void load(DataInputStream din) throws IOException;
}
