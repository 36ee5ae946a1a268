package app.loader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import load.Options;

/**
 * Adapts String models to a Uri loader. Every string is accepted here, and the real check happens
 * once it has been turned into a Uri.
 */
public class StringUriLoader<Data> implements ModelLoader<String, Data> {

	/**
	 * Parses a string into a Uri. Absolute paths and strings without a scheme become file Uris.
	 */
	public static Uri toUri(String model) {
		// Null and empty strings give null, which buildLoadData turns into "no load data".
		if (TextUtils.isEmpty(model)) {
			return null;
		}
		// A leading '/' skips parsing, so '?' or '#' stay part of the path: "/sdcard/a#b.jpg"
		// becomes a file Uri for that exact file.
		if (model.charAt(0) == '/') {
			return toFileUri(model);
		}
		Uri uri = Uri.parse(model);
		// Relative strings such as "images/a.jpg" have no scheme and are treated as file paths
		// too.
		if (uri.getScheme() == null) {
			return toFileUri(model);
		}
		return uri;
	}

	public static Uri toFileUri(String path) {
		return Uri.fromFile(new File(path));
	}

	public final ModelLoader<Uri, Data> uriLoader;

	public StringUriLoader(ModelLoader<Uri, Data> uriLoader) {
		this.uriLoader = uriLoader;
	}

	/**
	 * Always true because rejection is deferred to buildLoadData, which returns null for unusable
	 * strings.
	 */
	@Override
	public boolean handles(String model) {
		return true;
	}

	@Override
	public LoadData<Data> buildLoadData(String model, int width, int height, Options options) {
		Uri uri = toUri(model);
		// Returning null instead of delegating keeps the delegate from seeing schemes it does not
		// handle.
		if (uri == null || !uriLoader.handles(uri)) {
			return null;
		}
		return uriLoader.buildLoadData(uri, width, height, options);
	}

	/**
	 * Factory class for creating {@link StringUriLoader} instances that load {@link InputStream}s from
	 * {@link android.net.Uri}s.
	 */
	public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {

		@Override
		public ModelLoader<String, InputStream> build(ModelLoaderRegistry registry) {
			return new StringUriLoader<>(registry.build(Uri.class, InputStream.class));
		}

	}

	/**
	 * Factory class for creating {@link StringUriLoader} instances that load {@link ParcelFileDescriptor}s
	 * from {@link Uri}s.
	 */
	public static class ParcelFileDescriptorFactory
			implements ModelLoaderFactory<String, ParcelFileDescriptor> {
		@Override
		public ModelLoader<String, ParcelFileDescriptor> build(ModelLoaderRegistry registry) {
			return new StringUriLoader<>(registry.build(Uri.class, ParcelFileDescriptor.class));
		}

	}

	/**
	 * Factory class for creating {@link StringUriLoader} instances that load {@link AssetFileDescriptor}s
	 * from {@link Uri}s.
	 */
	public static final class AssetFileDescriptorFactory
			implements ModelLoaderFactory<String, AssetFileDescriptor> {

		@Override
		public ModelLoader<String, AssetFileDescriptor> build(ModelLoaderRegistry registry) {
			return new StringUriLoader<>(registry.build(Uri.class, AssetFileDescriptor.class));
		}
	}

}
