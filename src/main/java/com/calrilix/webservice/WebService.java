/*
 * Wraps each server call as an HTTP POST to a named endpoint and returns the reply body as one
 * string. Most public methods build a list of form fields and go through postForm. saveForm alone
 * uses postMultipart, which adds image files from the device resource directory and marks the case
 * as sent in the local database before the request runs. Both helpers open a fresh
 * DefaultHttpClient with 30 s timeouts, read the reply as ISO-8859-1 lines joined without
 * separators, shut the client down afterwards, and return -2 when a step throws.
 */
package com.calrilix.webservice;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;

public class WebService {

	/**
	 * Written only by acceptAssignedCases; the other methods keep their URL in locals.
	 */
	String url;
	/**
	 * Replaced by a new DataUtils on each postMultipart call.
	 */
	DataUtils utils;

	/*
	 * The server's base URL and an endpoint's name: read at each request, so that the system
	 * property webservice.url can point the app at another server.
	 */
	static String endpoint(String name) {
		return System.getProperty("webservice.url",
				"https://api.server.example/webservice/field_webservice/") + name;
	}

	/**
	 * Returns the reply body or -2. images maps each part name to a file name inside
	 * DeviceHelper.getResDir(). The keys are taken in sortedKeys order, and image_tag carries
	 * their joinCsv result; a null images map sends NA as image_tag and attaches no files.
	 */
	private String postMultipart(String url, HashMap<String, String> data,
			HashMap<String, String> images, Context c) {

		// make nameList of image files.All names are requied as image_tag when
		// transfering image file to server
		ArrayList<String> nameList = new ArrayList<String>();

		String imageTag = "";
		utils = new DataUtils();
		if (images != null) {

			nameList = utils.sortedKeys(images);

			imageTag = utils.joinCsv(nameList);

		} else
			imageTag = "NA";

		HttpClient httpClient = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Both limits are 30 * 1000 ms, that is 30 s: one for opening the connection, one for
			// each wait on socket data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			httpClient = new DefaultHttpClient(httpParams);

			// Specify the URL you want to post to
			HttpPost httpPost = new HttpPost(url);
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			// Create a new multipart entity to add our binary data to
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// add multipart entities

			entity.addPart("image_tag", new StringBody(imageTag));
			// Each part reads its value from data by key; saveForm fills each of these seven keys.
			entity.addPart("xml", new StringBody(data.get("xml")));
			entity.addPart("fe_id", new StringBody(data.get("fe_id")));
			entity.addPart("fe_date", new StringBody(data.get("fe_date")));
			entity.addPart("fe_caseid", new StringBody(data.get("fe_caseid")));
			entity.addPart("fe_lat", new StringBody(data.get("fe_lat")));
			entity.addPart("fe_long", new StringBody(data.get("fe_long")));
			entity.addPart("fe_opration",new StringBody(data.get("fe_opration")));
			// set file paths from where to upload
			String filePath = DeviceHelper.getResDir().getPath();
			if (!nameList.isEmpty()) {
				for (int p = 0; p < nameList.size(); p++) {
					String keyName = nameList.get(p);
					String fileName = images.get(keyName);
					// Key photo1 with value img.jpg, for example, attaches the file img.jpg from
					// the resource directory as the part named photo1.
					File file = new File(filePath + File.separator + fileName);
					entity.addPart(keyName, new FileBody(file));
				}
			}

			// Set the completed entity to your httpPost
			httpPost.setEntity(entity);

			VersionPrefs versionPrefs = new VersionPrefs(c);

			int versionCode = versionPrefs.getNewVersionCode();

			// The database opens with the version code from VersionPrefs. The send flag is written
			// before execute, and no catch below resets it, so a case keeps flag 1 even when this
			// method returns -2.
			DatabaseManager db = new DatabaseManager(c, "PAMAC",
					versionCode);

			// mark the case with send flag "1" before the request is executed
			db.updateSendFlag(data.get("fe_caseid"), "1");

			// execute the request
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// combine the mutliple line in single string
			InputStream inputStream = httpResponse.getEntity().getContent();
			// Lines are decoded as ISO-8859-1 and appended without separators, so a body of 1
			// followed by a newline comes back as "1".
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "iso-8859-1"), 8);
			StringBuilder stringBuilder = new StringBuilder();
			String resultLine;
			while ((resultLine = bufferedReader.readLine()) != null) {
				stringBuilder.append(resultLine);
			}

			// inputstream should be colsed
			inputStream.close();

			return stringBuilder.toString();

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException are both IOException
			// subclasses, so they must stay above the IOException catch. Every branch, including
			// the general one, returns -2.
			e.printStackTrace();
			System.out.println(e.toString());
			return "-2";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println(e.toString());
			return "-2";
		} catch (IOException ex) {
			ex.printStackTrace();
			System.out.println(ex.toString());
			return "-2";
		} catch (Exception e) {
			System.out.println(e.toString());
			return "-2";
		} finally {
			// closes the connection, and the response stream with it, on every path
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}

	/**
	 * Sends params as a URL-encoded form POST with the same 30 s limits and returns the reply
	 * lines joined without separators, or -2. Errors in the first try are only printed:
	 * inputStream then stays null, the InputStreamReader constructor below throws, and the second
	 * catch returns -2.
	 */
	private String postForm(String url, List<NameValuePair> params) {
		InputStream inputStream = null;
		HttpClient client = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			client = new DefaultHttpClient(httpParams);

			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			inputStream = response.getEntity().getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			inputStream.close();
			return sb.toString();
		} catch (Exception e) {
			System.out.println("Inside send data:" + e.toString());
			return "-2";
		} finally {
			// Runs after the returned body and after the -2 path alike.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	// method to send request to accept all the cases that are assigned to
	// engineers without any case template

	@SuppressLint("SimpleDateFormat")
	public String acceptAssignedCases(String feId) {
		// Only FE_id is posted; the URL is kept in the url field before the call.
		url = endpoint("assign_case");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("FE_id", feId));
		System.out
				.println("sending details for accepting assigned cases" + nameValuePairs.toString());
		return postForm(url, nameValuePairs);

	}

	// method to reject the case assigned to particular engineer id

	public String rejectCases(String rejectedCase, String feId) {
		// The accept_cases endpoint and the accepted_cases field serve rejection too. Flag 2 tells
		// it apart from the flag 1 of acceptCasesWithTemplate.
		String URL = endpoint("accept_cases");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accepted_cases",
				rejectedCase));
		nameValuePairs.add(new BasicNameValuePair("flag", "2"));
		nameValuePairs.add(new BasicNameValuePair("FE_id", feId));
		return postForm(URL, nameValuePairs);

	}

	// method to accept the case assigned to particular engineer id with a
	// specific template

	public String acceptCasesWithTemplate(String acceptedCase,
			String templateName, String engineerId) {
		// accepted_cases and template_name carry the strings that ServerRequestTask built with
		// DataUtils.joinCsv.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accepted_cases",
				acceptedCase));
		nameValuePairs.add(new BasicNameValuePair("template_name", templateName));
		nameValuePairs.add(new BasicNameValuePair("flag", "1"));
		nameValuePairs.add(new BasicNameValuePair("FE_id", engineerId));

		System.out.println("Sending details after selecting cases for acceptance" + nameValuePairs);
		System.out.println("Sending URL " + endpoint("accept_cases") + nameValuePairs);
		return postForm(endpoint("accept_cases"), nameValuePairs);

	}

	// Handles user login request
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public String login(String userId, String password, String latitude,
			String longitude, String id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String operationName = " RES Login";

		// The timestamp uses the device's default time zone and 24-hour time in the pattern
		// year/month/day hour:minute:second.
		String currentDateandTime = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss").format(new Date());

		nameValuePairs.add(new BasicNameValuePair("fe_lat", latitude));
		nameValuePairs.add(new BasicNameValuePair("fe_long", longitude));
		nameValuePairs.add(new BasicNameValuePair("fe_date", currentDateandTime));
		nameValuePairs.add(new BasicNameValuePair("fe_opration", operationName));

		nameValuePairs.add(new BasicNameValuePair("user_name", userId));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));
		// A null registration id is sent as NA, the same value ServerRequestTask uses when
		// check_play_support is not T.
		nameValuePairs
				.add(new BasicNameValuePair("regId", id == null ? "NA" : id));
		// the password is left out of the log
		System.out.println("Sending details for login " + userId);
		return postForm(endpoint("cmp_login"), nameValuePairs);

	}

	/**
	 * Sends a filled form as XML with case id, user id, location and a timestamp, plus optional
	 * images, through postMultipart. c is needed there to open the database that marks the case as
	 * sent.
	 */
	@SuppressLint("SimpleDateFormat")
	public String saveForm(String xml, String latitude, String longitude,
			String userId, String caseId, HashMap<String, String> images,
			Context c) {

		String operationName = " RES Data Entry";

		// Same pattern as the login timestamp.
		String currentDateandTime = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss").format(new Date());
		HashMap<String, String> dataToSend = new HashMap<String, String>();

		dataToSend.put("xml", xml);
		dataToSend.put("fe_id", userId);
		dataToSend.put("fe_date", currentDateandTime);
		dataToSend.put("fe_caseid", caseId);
		dataToSend.put("fe_lat", latitude);
		dataToSend.put("fe_long", longitude);
		dataToSend.put("fe_opration", operationName);
		System.out.println("Sending HASHMAP "+dataToSend);
		String url = endpoint("save_form");
		String result = postMultipart(url, dataToSend, images, c);
		System.out.println("Result "+result);
		return result;

	}

	/**
	 * Posts only the email; RecoverPasswordTask interprets 1, -1 and -2 in the reply.
	 */
	public String recoverPassword(String email) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("email", email));

		return postForm(endpoint("recover_pwd"), nameValuePairs);

	}

	/**
	 * Returns the raw reply that ServerRequestTask passes on for task 12.
	 */
	public String signUp(String feId, String password) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fe_id", feId));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));

		return postForm(endpoint("sign_up"), nameValuePairs);

	}

	public String sendErrorLog(String exception, String feId, String activity) {

		// MODEL, MANUFACTURER and VERSION are read from the map that DeviceHelper.getDeviceInfo
		// returns, by those exact keys. APP_name is always RES.
		HashMap<String, String> deviceInfo = DeviceHelper.getDeviceInfo();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("APP_name", "RES"));
		nameValuePairs.add(new BasicNameValuePair("exception", exception));
		nameValuePairs.add(new BasicNameValuePair("FE_id", feId));
		nameValuePairs
				.add(new BasicNameValuePair("MODEL", deviceInfo.get("MODEL")));
		nameValuePairs.add(new BasicNameValuePair("MANUFACTURER",
				deviceInfo.get("MANUFACTURER")));
		nameValuePairs
				.add(new BasicNameValuePair("VERSION", deviceInfo.get("VERSION")));
		nameValuePairs.add(new BasicNameValuePair("Activity", activity));

		return postForm(endpoint("error_log"), nameValuePairs);

	}

	/**
	 * Latitude and longitude go out as the caller's strings under fe_lat and fe_long, the same
	 * field names login uses.
	 */
	public String sendFeedback(String feId, String feedback, String subject,
			String latitude, String longitude) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fe_id", feId));
		nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
		nameValuePairs.add(new BasicNameValuePair("subject", subject));
		nameValuePairs.add(new BasicNameValuePair("fe_lat", latitude));
		nameValuePairs.add(new BasicNameValuePair("fe_long", longitude));

		return postForm(endpoint("save_feedback"), nameValuePairs);

	}

}
