package Ps.server;

/**
 * The Ps service: this machine's process list.
 */
public interface PsInterface {

	/**
	 * One line per process, its fields separated by spaces: ID, Name, Owner,
	 * CPU%, RAM, SWAP, Started, Parent, then the command with its arguments.
	 */
	public String psList() throws Exception;

	/**
	 * The number of lines of the last psList().
	 */
	public int psListRows();
}
