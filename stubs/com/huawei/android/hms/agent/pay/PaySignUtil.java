// Stand-in for the HMS Agent's pay signing helper, which is not served here, written with java.security:
// the non-empty fields but sign, sorted as name=value&..., signed SHA256withRSA with Base64 keys.
package com.huawei.android.hms.agent.pay;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.StringJoiner;
import java.util.TreeMap;

public final class PaySignUtil {

	public static String getStringForSign(Object request) {
		TreeMap<String, String> fields = new TreeMap<>();
		try {
			for (Field f : request.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				Object value = f.get(request);
				if (!f.getName().equals("sign") && (value instanceof String || value instanceof Number)
						&& !value.toString().isEmpty()) {
					fields.put(f.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		StringJoiner content = new StringJoiner("&");
		fields.forEach((name, value) -> content.add(name + "=" + value));
		return content.toString();
	}

	public static String rsaSign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean checkSign(Object result, String publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			signature.update(getStringForSign(result).getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode((String) result.getClass().getField("sign").get(result)));
		} catch (Exception e) {
			return false;
		}
	}
}
