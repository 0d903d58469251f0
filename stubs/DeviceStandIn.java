// Stand-in for the device: not the counter module, only a plain program that keeps its holding
// registers and answers the program's Modbus RTU requests on a serial line, here a pseudo-terminal
// that device.sh links with socat. Run: java stubs/DeviceStandIn.java LINE [register=value ...]
// Registers and values take decimal or 0x hexadecimal, over the defaults set in main; the value x
// marks a register the module lacks.

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DeviceStandIn {
	static int[] reg = new int[0x10000];
	static boolean[] missing = new boolean[0x10000];
	static int addr, nextAddr;

	public static void main(String[] args) throws Exception {
		reg[0] = 0x22;			// model id the program expects
		reg[1] = 0x0278;		// hardware 2, firmware 120
		reg[0x5D] = 1 << 8;		// address 1, no parity, one stop bit
		reg[0x5E] = 3;			// 9600 baud
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=");
			if (kv[1].equals("x"))
				missing[Integer.decode(kv[0])] = true;
			else
				reg[Integer.decode(kv[0])] = Integer.decode(kv[1]) & 0xFFFF;
		}
		addr = nextAddr = reg[0x5D] >> 8;

		InputStream in = new FileInputStream(args[0]);
		OutputStream out = new FileOutputStream(args[0]);
		System.out.println("Device stand-in at address " + addr + " on " + args[0]);
		byte[] buf = new byte[512];
		while (true) {
			// As in Modbus RTU, a frame ends when the line stays silent.
			int len = in.read(buf);
			if (len < 0)
				return;
			while (len < buf.length) {
				Thread.sleep(10);
				if (in.available() == 0)
					break;
				len += in.read(buf, len, buf.length - len);
			}
			byte[] rsp = answer(Arrays.copyOf(buf, len));
			if (rsp != null) {
				out.write(rsp);
				out.flush();
			}
			addr = nextAddr;
		}
	}

	/**
	 * The reply to one request frame, or null for a bad CRC, another address or an unknown request.
	 */
	static byte[] answer(byte[] f) {
		int n = f.length;
		if (n < 8 || (f[0] & 0xFF) != addr || crc(f, n - 2) != word(f, n - 1, n - 2))
			return null;
		int start = word(f, 2, 3);
		int count = word(f, 4, 5);
		byte[] rsp;
		boolean lacking = false;
		for (int i = start; i < start + (f[1] == 6 ? 1 : count) && i < reg.length; i++)
			lacking |= missing[i];
		if (lacking) {
			// Exception 2, illegal data address: the module's answer for a register it lacks.
			rsp = new byte[5];
			rsp[2] = 2;
		} else if (f[1] == 3 && n == 8 && start + count <= reg.length) {
			rsp = new byte[5 + 2 * count];
			rsp[2] = (byte) (2 * count);
			for (int i = 0; i < count; i++) {
				rsp[3 + 2 * i] = (byte) (reg[start + i] >> 8);
				rsp[4 + 2 * i] = (byte) reg[start + i];
			}
		} else if (f[1] == 6 && n == 8) {
			write(start, count);
			rsp = Arrays.copyOf(f, 8);
		} else if (f[1] == 16 && n == 9 + 2 * count && start + count <= reg.length) {
			for (int i = 0; i < count; i++)
				write(start + i, word(f, 7 + 2 * i, 8 + 2 * i));
			rsp = Arrays.copyOf(f, 8);
		} else {
			return null;
		}
		rsp[0] = f[0];
		rsp[1] = (byte) (lacking ? f[1] | 0x80 : f[1]);
		int c = crc(rsp, rsp.length - 2);
		rsp[rsp.length - 2] = (byte) c;
		rsp[rsp.length - 1] = (byte) (c >> 8);
		return rsp;
	}

	/**
	 * Keeps a written value. The outputs follow the manual on/off register, and the reset command
	 * makes the address in 0x5D take effect after its reply.
	 */
	static void write(int r, int v) {
		reg[r] = v;
		reg[4] = reg[0x0A];
		if (r == 0x78 && v == 0xC1A0)
			nextAddr = reg[0x5D] >> 8;
	}

	static int word(byte[] f, int hi, int lo) {
		return (f[hi] & 0xFF) << 8 | (f[lo] & 0xFF);
	}

	// Modbus CRC-16: start 0xFFFF, reflected polynomial 0xA001.
	static int crc(byte[] b, int len) {
		int c = 0xFFFF;
		for (int i = 0; i < len; i++) {
			c ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++)
				c = ((c & 1) != 0) ? (c >>> 1) ^ 0xA001 : c >>> 1;
		}
		return c;
	}
}
