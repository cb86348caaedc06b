// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.response;

import android.graphics.Bitmap;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.request.Request;

import java.io.File;
import java.io.InputStream;

public interface Response {
	boolean isSuccess();

	NameValuePair[] getHeaders();

	HttpStatus getHttpStatus();

	<T> T getObject(Class<T> clazz);

	<T> T getObjectWithMockData(Class<T> clazz, String jsonData);

	String getString();

	String getCharSet();

	byte[] getBytes();

	InputStream getInputStream();

	long getContentLength();

	long getFileSize();

	File getFile();

	Bitmap getBitmap();

	HttpException getException();

	Request getRequest();

	int getTryTimes();

	int getRedirectTimes();

	long getUseTime();

	DataParser<?> getDataParser();

	void printInfo();

	int getReadedLength();
}
