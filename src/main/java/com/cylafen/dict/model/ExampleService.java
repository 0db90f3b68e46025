/*
 * Fetches example sentences for a word from a Google Translate web endpoint, then asks a second
 * endpoint to translate them. getExampleAPI sends a GET and takes the sentences from the first
 * array inside the response's last element. It POSTs all of them in one form body built by
 * getExampleToParam, then pairs each returned translation with the sentence at the same index. A
 * failure in the translation step leaves the examples untranslated. Other failures are printed,
 * and the list built so far, often empty, is returned.
 */
package com.cylafen.dict.model;

import com.cylafen.dict.common.TranslateBase;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExampleService extends TranslateBase {

	private static String UTF8 = "UTF-8";
	private static String EXAMPLE_API_URL = "http://translate.google.cn/translate_a/single?client=t"
			+ "&sl=%s&tl=%s&dt=ex&q=%s";

	private static String EXAMPLE_TO_API_URL = "http://translate.google.cn/translate_a/t?client=t"
			+ "&sl=%s&tl=%s&format=html&hl=en";

	/**
	 * Builds the POST body as one q field per sentence, so ["a b", "c"] gives "&q=a+b&q=c";
	 * URLEncoder turns spaces into plus signs.
	 */
	private String getExampleToParam(List<String> sentences) {
		StringBuffer sb = new StringBuffer();
		for (String s : sentences) {
			try {
				sb.append("&q=").append(URLEncoder.encode(s, UTF8));
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * sl and tl go into both URLs unencoded, while q is URL-encoded: q "chat", sl "fr" and tl "en"
	 * request "...&sl=fr&tl=en&dt=ex&q=chat". Returns null when the response's last element is an
	 * empty array, so callers must handle null as well as an empty list.
	 */
	public List<Example> getExampleAPI(String q, String sl, String tl) {
		List<Example> exampleList = new ArrayList<Example>();

		try {
			String requestURL = String.format(EXAMPLE_API_URL, sl, tl, URLEncoder.encode(q, UTF8));
			HttpURLConnection uc = (HttpURLConnection) new URL(requestURL).openConnection();
			// Read timeouts of 5 s here and 6 s for the POST limit how long each stage can block.
			uc.setReadTimeout(5000);
			uc.setDoInput(true);
			uc.setDoOutput(true);

			try {
				String result = toString(uc.getInputStream());
				JSONArray exampleArray = new JSONArray(result);

				// A response with two or fewer top-level elements is treated as having no
				// examples.
				if (exampleArray == null || exampleArray.length() <= 2)
					return exampleList;

				// null or not exist
				if (exampleArray.getJSONArray(exampleArray.length() - 1) == null ||
						exampleArray.getJSONArray(exampleArray.length() - 1).length() == 0)
					return null;

				JSONArray childArray = exampleArray.getJSONArray(exampleArray.length() - 1)
						.getJSONArray(0);

				List<String> sentenceArray = new ArrayList<String>();
				List<String> translateArray = new ArrayList<String>();

				// Each entry of that first array is itself an array, and its element 0 is taken as
				// the sentence text.
				for (int i = 0; i < childArray.length(); i++) {
					JSONArray jsonExample = childArray.getJSONArray(i);
					sentenceArray.add(jsonExample.getString(0));
				}

				// Get translation of example;
				HttpURLConnection connectionPost = null;
				try {
					String urlString = String.format(EXAMPLE_TO_API_URL, sl, tl);
					connectionPost = (HttpURLConnection) new URL(urlString)
							.openConnection();

					connectionPost.setReadTimeout(6000);
					connectionPost.setDoInput(true);
					connectionPost.setDoOutput(true);
					connectionPost.setRequestMethod("POST");
					connectionPost.setUseCaches(false);
					connectionPost.setInstanceFollowRedirects(true);
					connectionPost.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					connectionPost.setRequestProperty("Accept-Charset", "UTF-8");
					connectionPost.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 6.2; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
					connectionPost.setRequestProperty("Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

					connectionPost.connect();

					String postContent = getExampleToParam(sentenceArray);

					// Translations are matched to sentences by position, so the sentence order in
					// this body must match sentenceArray.
					DataOutputStream outPost = new DataOutputStream(connectionPost.getOutputStream());
					outPost.writeBytes(postContent);
					outPost.flush();
					outPost.close();

					connectionPost.getHeaderField("Content-Type");
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
							connectionPost.getInputStream(), "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String inputLine;
					while ((inputLine = bufferedReader.readLine()) != null) {
						sb.append(inputLine);
					}
					bufferedReader.close();

					String postResult = sb.toString();
					JSONArray postResultArray = new JSONArray(postResult);

					if (postResultArray != null) {
						if (postResultArray.length() > 0) {
							JSONArray postResultChildArray = postResultArray.getJSONArray(0);

							// Each translation is read at path [0][k][0][0] of the response, one
							// for each entry k.
							for (int k = 0; k < postResultChildArray.length(); k++) {
								JSONArray translateJsonArray = postResultChildArray
										.getJSONArray(k);
								String translateString = translateJsonArray.getJSONArray(0)
										.getJSONArray(0).getString(0);

								translateArray.add(translateString);
							}
						}
					}

				}
				catch (Exception e) {
					// Translations are optional; examples are returned without them
				}
				finally {
					if (connectionPost != null)
						connectionPost.disconnect();
				}

				// When fewer translations than sentences come back, the trailing examples keep
				// their default translate value.
				for (int j = 0; j < sentenceArray.size(); j++) {
					Example example = new Example();
					example.sentence = sentenceArray.get(j);
					if (j < translateArray.size()) {
						example.translate = translateArray.get(j);
					}

					exampleList.add(example);
				}
			}
			finally {
				uc.getInputStream().close();
				if (uc.getErrorStream() != null) {
					uc.getErrorStream().close();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return exampleList;
	}
}
