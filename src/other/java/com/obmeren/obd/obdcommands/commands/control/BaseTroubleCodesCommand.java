/*
 * Reads stored trouble codes from the adapter's text reply. Each four-hex-digit group becomes a
 * letter-prefixed code such as P0133, and its description is looked up in per-language asset
 * files. performCalculations fills the shared codes text and codesMap. formatResult, getCodesMap,
 * getFormattedResult and getResultStatus read those fields later, so they reflect the last parse.
 * Descriptions in the assets are stored with each byte XORed with 0x2, and getCodeDescription
 * undoes that on read, while writeCmdLogs sends the compacted raw reply to analytics.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.AnalyticsWrapper;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public abstract class BaseTroubleCodesCommand extends ObdCommand {

	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Indexed by the top two bits of a code's first hex digit, so values 0 to 3 give P, C, B and
	 * U.
	 */
	protected static final char[] dtcLetters = {'P', 'C', 'B', 'U'};

	/**
	 * Codes in parse order, each followed by ", ". A code reported twice appears twice here but
	 * only once in codesMap.
	 */
	protected StringBuilder codes = null;
	/**
	 * Maps each code to its description, which is null when no asset line matched.
	 */
	protected Map<String, String> codesMap;

	public BaseTroubleCodesCommand(ObdCommand other) {
		super(other);
		codes = new StringBuilder();
		codesMap = new HashMap<>();
	}

	public BaseTroubleCodesCommand(String command) {
		super(command);
		codes = new StringBuilder();
		codesMap = new HashMap<>();
	}

	/**
	 * Left empty because this class parses the string from getResult() rather than a byte buffer.
	 */
	@Override
	protected void fillBuffer() {
	}

	@Override
	protected void writeCmdLogs() {
		super.writeCmdLogs();
		// The key carries the session protocol value, so logged replies can be grouped by
		// protocol.
		String protocolKey = "protocol_".concat(String.valueOf(Session.getInstance().getProtocol().getValue()));
		// Each reply line is stripped of whitespace and the lines are joined with "*", so "43 01
		// 33\r43 00 00" becomes "430133*430000".
		String[] rawDataLines = rawData.split("\r\n|\r|\n");
		StringBuilder stringBuilder = new StringBuilder();
		for (String rawDataLine : rawDataLines) {
			stringBuilder.append(rawDataLine.replaceAll("\\s",""));
			stringBuilder.append("*");
		}
		// Drops the trailing "*". An empty reply still yields one empty line, so the result here
		// is an empty string.
		stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
		Bundle eventBundle = new Bundle();
		eventBundle.putString(protocolKey, stringBuilder.toString());
		AnalyticsWrapper.logEvent("trouble_codes", eventBundle);
	}

	@Override
	protected void performCalculations() {
        // Both strings start from getResult(), and parsedData is rewritten only for non-CAN
        // protocols.
        String result = getResult();
		String parsedData=getResult();
        // ignore first two bytes [41 03] of the response
        int start = 4;
        // For a cmd of "03" this gives "3", so the header removed below is "43".
        String responseCode = cmd.substring(1, 2); //numerical value (0/2..9) of hex response character (4[0/2..9])
		if(!Session.getInstance().getProtocol().isCanProtocol()){
			parsedData = result.replaceAll("^4" + responseCode + "|[\r\n]4"+responseCode+"|[\r\n]", ""); /* remove header of all lines i.e. 43 from 43 01 33 00 00 00. for several DTC, we receive 43 01 33 00 00 00 \r 43 00 00 00 00 00 as response */
			// Header and line breaks are already gone here, so groups start at offset 0 instead of
			// skipping four characters.
			start = 0;
		}

        // Every four characters form one code. For example, "0133" has first digit '0', which
        // gives P and 0, so the result is "P0133", while "C123" has 'C' (binary 1100), which gives
        // U and 0, so the result is "U0123".
        for(int i = start; i < parsedData.length() ; i+=4) {
			byte byte1;
			byte1 = hexStringToByteArray(parsedData.charAt(i));

			String code = "";
			// byte1 is sign-extended when promoted to int, but masking with 0xC0 and 0x30 keeps
			// only the two bit pairs of the first digit.
			code += dtcLetters[(byte1 & 0xC0) >> 6];
			code += hexArray[(byte1 & 0x30) >> 4];
			// The other three hex digits are copied as they are. An all-zero group becomes P0000
			// and ends the loop below, so zero padding after the last code is never recorded.
			code += parsedData.substring(i+1, i+4);

            // check for no data string
            if (code .equals("P0000"))
                return;

			// Each parsed code triggers its own scan of the asset file.
			String description = getCodeDescription(code);
			codesMap.put(code, description);
            codes.append(code);
            codes.append(", ");
        }
    }

	/**
	 * Shifts the value of a single hexadecimal digit into the high nibble of a byte.
	 */
    byte hexStringToByteArray(char c) {
		// Character.digit gives 0 to 15, and the shift moves it into the high nibble, so 'C' gives
		// 0xC0, which is -64 as a byte.
		return (byte) (Character.digit(c, 16) << 4);
	}


	String getCodeDescription(String code) {
		Context context = Session.getInstance().getAppContext();
		// Only the "en" and "ru" asset folders are used, and any other lang value falls back to
		// English.
		String alphabet = context.getString(R.string.lang);
		if (!(alphabet.equals("en") || alphabet.equals("ru")))
			alphabet = "en";

		// The first letter picks the file, so "P0133" reads dtcbase/en/P.txt.
		String fileName = code.substring(0, 1) + ".txt";

		try {
			InputStream is = context.getAssets().open("dtcbase/" + alphabet + "/" + fileName);
			Scanner scan = new Scanner(is);
			while (scan.hasNextLine()) {
				String dtcLine = scan.nextLine();
				// The first line containing the code wins. Its first six characters are the code
				// column and the rest is the XORed description.
				if (dtcLine.contains(code))
					return decryptString(dtcLine.substring(6));
			}
		} catch (IOException e) {
			Logger.log("#getCodeDescription() throws: " + e.getMessage());
		}

		// Reached when no line matches or the asset cannot be opened.
		return null;
	}

	/**
	 * Writes an XOR-encoded copy of dtcbase/en/<fileName>.txt to the public DCIM folder, keeping
	 * each line's first six characters and encoding the rest. Each encoded line is decoded again
	 * and both forms are logged, while any exception is only logged.
	 */
	private void encryptFile(Context context, String fileName){
		try {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName + ".txt");
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fOut, "UTF-8");

			InputStream is = context.getAssets().open("dtcbase/en/" + fileName + ".txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String mLine = reader.readLine();
			while (mLine != null) {
				String code = mLine.substring(0, 6);
				String description = mLine.substring(6);
				description = encryptString(description);
				String decr = decryptString(description);
				mLine = code + description;
				osw.append(mLine);
				osw.append("\n");
				Log.d("DTC", "enc: " + mLine);
				Log.d("DTC", "dec: " + code + decr);
				mLine = reader.readLine();
			}
			osw.flush();
			osw.close();
			fOut.close();
		} catch (Exception e) {
			Log.e("DTC", e.toString());
		}
	}

	// XORs every byte with the given key
	private void encodeDecode(byte[] buff, byte key) {
		for (int i = 0; i < buff.length; i++) {
			buff[i] = (byte) (buff[i] ^ key);
		}
	}

	/**
	 * XOR with one key undoes itself, so this method and decryptString do the same transform, and
	 * applying it twice returns the input.
	 */
	private String encryptString(String str) throws UnsupportedEncodingException {
		byte[] bytes = str.getBytes("UTF-8");
		encodeDecode(bytes, (byte) 0x2);
		return new String(bytes);
	}

	private String decryptString(String str) throws UnsupportedEncodingException {
		byte[] bytes = str.getBytes("UTF-8");
		encodeDecode(bytes, (byte) 0x2);
		return new String(bytes);
	}

	public String formatResult() {
		return codes.toString();
	}

	public Map<String, String> getCodesMap() {
		return codesMap;
	}

	/**
	 * Gives the no-trouble-codes text only when nothing was parsed, and an empty string otherwise,
	 * since the codes themselves come from formatResult.
	 */
	@Override
	public String getFormattedResult(Context context) {
		String result = "";
		if (codes.toString().isEmpty()) {
			result = context.getString(R.string.no_trouble_codes_result);
		}

		return result;
	}

    @Override
    public String getCommandResult(Context context) {
	    // A NoDataException counts as a result here, so it shows the no-codes text instead of the
	    // base error text.
	    if (thrownException instanceof NoDataException) {
	        return getFormattedResult(context);
        } else {
            return super.getCommandResult(context);
        }
    }

    @Override
    public int getResultStatus() {
	    // Returns 1 for no data and -1 when codes were found. Any other status comes from
	    // ObdCommand.
	    if (thrownException instanceof NoDataException) {
            return 1;
        } else if (!codes.toString().isEmpty()) {
            return -1;
        } else
            return super.getResultStatus();
    }
}
