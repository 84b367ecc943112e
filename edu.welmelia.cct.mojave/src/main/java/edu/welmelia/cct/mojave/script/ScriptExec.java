/*
 * Starts an external program and drives it like a terminal session. command clears the shared
 * output buffer and sends one line to the program's standard input, and a caller then waits for a
 * prompt or for the process to end and copies what the buffer gathered since. Standard output
 * reaches the buffer through a Pipe and a prompt checker that echoes it, keeps its last 32
 * characters and wakes waiting threads on each write.
 */
package edu.welmelia.cct.mojave.script;

import edu.welmelia.cct.rguidry.io.Pipe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class ScriptExec {
	private InputStream in, err;
	private PrintStream out;
	private Process p;
	private ByteArrayOutputStream commandOutput;
	private PromptCheckerOutputStream promptChecker;
	private ProcessBuilder pb;
	private class PromptCheckerOutputStream extends OutputStream {
		private OutputStream target;
		private char[] buffer;
		private int bufferIndex;
		private final static int BUFFER_LENGTH = 32;
		private Object lock = new Object(), waiter = new Object();
		/**
		 * Set after each prompt test and cleared by every write, so one prompt is matched only
		 * once until more output arrives.
		 */
		private boolean invalidated;
		public PromptCheckerOutputStream(OutputStream target) {
			this.target = target;
			buffer = new char[BUFFER_LENGTH];
			bufferIndex = 0;
			invalidated = false;
		}
		
		@Override
		public void close() throws IOException {
			target.close();
		}
		
		@Override
		public void flush() throws IOException {
			target.flush();
		}
		
		public void write(byte[] b, int off, int len) throws IOException {
			if( len == 0 ) return;
			// Only the last (up to) 32 bytes can stay in the ring, so earlier bytes are skipped.
			// Example: off 0, len 70 gives blen 32, boff 38; len 20 gives blen 20, boff 0.
			int blen = Math.min(len, BUFFER_LENGTH), boff = off + len - blen;
			synchronized(lock) {
				for(int i=0;i<blen;i++) {
					// Each byte is widened to one char, so a character encoded in several bytes
					// fills several slots.
					buffer[bufferIndex++] = (char)b[boff + i];
					bufferIndex %= BUFFER_LENGTH;
				}
				invalidated = false;
			}
			target.write(b,off,len);
			// Taken only after lock is released, so write never holds both monitors, while
			// waitOnPrompt holds waiter and then takes lock in promptMatch.
			synchronized(waiter) {
				waiter.notifyAll();
			}
			System.out.println(new String(b, off, len));
		}
		
		public void write(int b) throws IOException {
			synchronized(lock) {
				buffer[bufferIndex++] = (char)b; 
				bufferIndex %= BUFFER_LENGTH;
				invalidated = false;
			}
			target.write(b);
			synchronized(waiter) {
				waiter.notifyAll();
			}
		}
		
		/**
		 * True only if output arrived since the last test and the ring ends with s. s may be at
		 * most 32 characters, since the last s.length() slots are compared. Example: a ring ending
		 * in "$ " tested with "$ " compares slots 30 and 31.
		 */
		public synchronized boolean promptMatch(String s) {
			synchronized(lock) {
				boolean invalidated = this.invalidated;
				System.out.println("PromptMatch:" + s + "//" + toString().substring(BUFFER_LENGTH-s.length()));
				System.out.println("Result: " + (!invalidated && toString().substring(BUFFER_LENGTH-s.length()).equals(s)));
				this.invalidated = true;
				return !invalidated && toString().substring(BUFFER_LENGTH-s.length()).equals(s);
			}
		}
		
		public void waitOnPrompt(String prompt) {
			synchronized(waiter) {
				while(!promptMatch(prompt)) {
					try {
						waiter.wait();
					}catch(InterruptedException e) {}
				}
			}
		}
		
		public String toString() {
			synchronized(lock) {
				// Reads the ring oldest first: with index 5, slots 5 to 31 come first and then
				// slots 0 to 4.
				return new String(buffer, bufferIndex, BUFFER_LENGTH-bufferIndex) + new String(buffer,0,bufferIndex);
			}
		}
	}
	
	public ScriptExec(String[] nameAndArgs,File workingDir) throws IOException {
		pb = new ProcessBuilder(nameAndArgs);
		pb.directory(workingDir);
		init();
	}
	
	public ScriptExec(String name,File workingDir) throws IOException {
		// The program is a file inside the working directory: name "run.sh" with directory "work"
		// runs "work/run.sh".
		pb = new ProcessBuilder(workingDir + "/" + name);
		pb.directory(workingDir);
		init();
	}
	
	private void init() throws IOException {
		// Standard error goes to this program's, so a script that writes much of it never blocks.
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		p = pb.start();
		in = p.getInputStream();
		err = p.getErrorStream();
		System.out.println("SCRIPT ERR: " + err );
		commandOutput = new ByteArrayOutputStream();
		promptChecker = new PromptCheckerOutputStream(commandOutput);
		new Pipe(in,promptChecker);
		out = new PrintStream(p.getOutputStream());
		
	}
	
	public void waitForCompletion() {
		try {
			p.waitFor();
		}catch(InterruptedException e) {}
	}
	
	public void waitForPrompt(String prompt) {
		promptChecker.waitOnPrompt(prompt);
	}
	
	public void command(String command) {
		// The buffer is emptied first so that later reads show only output after this line; the
		// flush is needed because this PrintStream does not flush on its own.
		commandOutput.reset();
		out.println(command);
		out.flush();
	}
	
	public void writeOutputAtPrompt(String prompt, OutputStream o) throws IOException {
		promptChecker.waitOnPrompt(prompt);
		commandOutput.writeTo(o);
	}
	
	public void writeOutputAtCompletion(OutputStream o) throws IOException {
		try {
			p.waitFor();
		}catch(InterruptedException e) {}
		commandOutput.writeTo(o);
	}
	
}
