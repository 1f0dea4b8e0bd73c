package Ps.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Lists this machine's processes with ps.
 */
public class PsImpl implements PsInterface {

	protected int rows = 0;

	public String psList() throws Exception {
		Process ps = new ProcessBuilder("ps", "-eo",
				"pid:10=,comm:64=,user=,pcpu=,rss=,vsz=,stime=,ppid=,args=")
				.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(ps
				.getInputStream()));
		StringBuilder list = new StringBuilder();
		int count = 0;
		String line;

		while ((line = in.readLine()) != null) {
			// The name fills the fixed columns 11-74 and may hold spaces: they
			// become no-break spaces, so the name stays one word.
			list.append(line.substring(0, 10).trim()).append(' ')
					.append(line.substring(11, 75).trim().replace(' ', '\u00a0'))
					.append(line.substring(75)).append('\n');
			count++;
		}
		if (ps.waitFor() != 0) {
			throw new IOException("ps exited with " + ps.exitValue());
		}
		rows = count;
		return list.toString();
	}

	public int psListRows() {
		return rows;
	}
}
