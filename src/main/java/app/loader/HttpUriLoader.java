package app.loader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;

/**
 * A wrapper loader for loading {@link Uri Uris} that point to http or https locations, delegating to a {@link UrlModel} loader.
 */
public class HttpUriLoader implements ModelLoader<Uri, InputStream> {
	/**
	 * Factory for {@link HttpUriLoader}s.
	 */
	public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
		@Override
		public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry registry) {
			return new HttpUriLoader(registry.build(UrlModel.class, InputStream.class));
		}

	}

	/**
	 * Exact, case-sensitive matching: a scheme parsed as "HTTP" is not handled.
	 */
	public static final Set<String> SCHEMES = Collections.unmodifiableSet(
			new HashSet<>(Arrays.asList("http", "https")));

	public final ModelLoader<UrlModel, InputStream> loader;

	public HttpUriLoader(ModelLoader<UrlModel, InputStream> loader) {
		this.loader = loader;
	}

	@Override
	public boolean handles(Uri uri) {
		return SCHEMES.contains(uri.getScheme());
	}

	/**
	 * The whole Uri string, including query and fragment, becomes the UrlModel. The delegate's
	 * result is returned unchanged.
	 */
	@Override
	public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
		UrlModel urlModel = new UrlModel(uri.toString());
		return loader.buildLoadData(urlModel, width, height, options);
	}

}
