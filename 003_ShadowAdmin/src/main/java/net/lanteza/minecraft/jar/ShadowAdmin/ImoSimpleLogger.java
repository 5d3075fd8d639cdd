package net.lanteza.minecraft.jar.ShadowAdmin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends time-stamped lines to a log file of the day in the given folder, which is created if missing.
 */
public class ImoSimpleLogger {
	PrintWriter out;

	public ImoSimpleLogger(String folder) {
		File dir = new File(folder);
		dir.mkdirs();
		try {
			out = new PrintWriter(new FileWriter(new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"), true), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(String line) {
		out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line);
	}

	public void close() {
		out.close();
	}
}
