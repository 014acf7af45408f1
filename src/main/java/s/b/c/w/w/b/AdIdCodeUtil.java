package s.b.c.w.w.b;

public class AdIdCodeUtil {
	/** "(8;code)" -> AdIdCode(8, "code"); null when the text is not of that form. */
	public static AdIdCode getAdIdCodeSingle(String text) {
		if (text == null) return null;
		text = text.trim();
		if (!text.startsWith("(") || !text.endsWith(")")) return null;
		String inner = text.substring(1, text.length() - 1);
		int sep = inner.indexOf(';');
		if (sep < 0) return null;
		String code = inner.substring(sep + 1).trim();
		if (code.length() == 0) return null;
		AdIdCode adIdCode = new AdIdCode();
		try {
			adIdCode.setAdId(Integer.parseInt(inner.substring(0, sep).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		adIdCode.setAdCode(code);
		return adIdCode;
	}
}
