package app.loader;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;
import signature.ObjectKey;

/**
 * Loads data for {@link Uri}s such as {@link
 * ContentResolver#SCHEME_ANDROID_RESOURCE android.resource://}, {@link ContentResolver#SCHEME_CONTENT content://} and {@link ContentResolver#SCHEME_FILE file://} {@link Uri}s.
 * <p/>
 * <p> This loader delegates fetcher creation to a {@link UriFetcherFactory}. </p>
 *
 * @param <Data> The type of data that will be loaded.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
	/**
	 * Builds {@link UriLoader}s whose fetchers read through the given {@link ContentResolver}.
	 */
	public final static class AssetUriFactory implements ModelLoaderFactory, UriFetcherFactory {
		public final ContentResolver resolver;

		public AssetUriFactory(ContentResolver resolver) {
			this.resolver = resolver;
		}

		/**
		 * A new fetcher is made for every buildLoadData call.
		 */
		@Override
		public DataFetcher buildFetcher(@NonNull Uri uri) {
			return new com.bumptech.glide.load.data.a_2(resolver, uri);
		}

		@Override
		public ModelLoader build(ModelLoaderRegistry registry) {
			return new UriLoader(this);
		}
	}

	/**
	 * Builds {@link UriLoader}s whose fetchers read through the given {@link ContentResolver}.
	 */
	public static class ContentUriFactory implements ModelLoaderFactory, UriFetcherFactory {
		public final ContentResolver resolver;

		public ContentUriFactory(ContentResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public DataFetcher buildFetcher(@NonNull Uri uri) {
			return new com.bumptech.glide.load.data.i_2(resolver, uri);
		}

		@Override
		public ModelLoader build(ModelLoaderRegistry registry) {
			return new UriLoader(this);
		}
	}

	/**
	 * Builds {@link UriLoader}s whose fetchers read through the given {@link ContentResolver}.
	 */
	public static class ResourceUriFactory implements ModelLoaderFactory, UriFetcherFactory {
		public final ContentResolver resolver;

		public ResourceUriFactory(ContentResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public DataFetcher buildFetcher(@NonNull Uri uri) {
			return new com.bumptech.glide.load.data.n_2(resolver, uri);
		}

		@Override
		public ModelLoader build(ModelLoaderRegistry registry) {
			return new UriLoader(this);
		}
	}

	/**
	 * Matching is exact and case-sensitive. A Uri with no scheme is never handled, because
	 * contains(null) is false.
	 */
	public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
			new HashSet<>(
					Arrays.asList(
							ContentResolver.SCHEME_FILE,
							ContentResolver.SCHEME_CONTENT,
							ContentResolver.SCHEME_ANDROID_RESOURCE
							)
					)
			);

	public final UriFetcherFactory<Data> uriFetcherFactory;

	@SuppressWarnings("WeakerAccess")
	public UriLoader(UriFetcherFactory<Data> uriFetcherFactory) {
		this.uriFetcherFactory = uriFetcherFactory;
	}

	@Override
	public boolean handles(Uri uri) {
		return SUPPORTED_SCHEMES.contains(uri.getScheme());
	}

	/**
	 * The key is only the Uri, so one Uri requested at different sizes shares a key.
	 */
	@Override
	public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
		return new LoadData<>(new ObjectKey(uri), uriFetcherFactory.buildFetcher(uri));
	}

	/**
	 * Constructs a {@link DataFetcher} for {@link Uri Uris}.
	 *
	 * @param <Data> The type of the data contained by the fetcher.
	 */
	public interface UriFetcherFactory <Data> {

		/**
		 * Constructs and returns a new {@link DataFetcher} for the given {@link Uri}.
		 *
		 * @param uri The {@link Uri} that the fetcher will fetch data from.
		 */
		DataFetcher<Data> buildFetcher(@NonNull Uri uri);
	}
}
