/*
 * Provides a pass-through loader in which the model is its own data. getInstance and the factory
 * return one shared loader, which accepts any model, keys it with ObjectKey and builds a fetcher
 * that hands the model straight back to the callback.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import load.DataSource;
import load.Options;
import signature.ObjectKey;

/**
 * A simple {@link ModelLoader} that returns the object it's loading as the data.
 */
public class ObjectModelLoader implements ModelLoader<Object, Object>{

	public static final ObjectModelLoader instance = new ObjectModelLoader();

	public static ObjectModelLoader getInstance() {
		return instance;
	}

	@Override
	public boolean handles(Object model) {
		return true;
	}

	@Override
	public LoadData<Object> buildLoadData(Object model, int width, int height, Options options) {
		// Each call makes a new fetcher that wraps the model itself; nothing is read or converted.
		return new LoadData<>(new ObjectKey(model), new ObjectDataFetcher(model));
	}

	/**
	 * Factory for producing {@link ObjectModelLoader}.
	 */
	public static class ObjectLoaderFactory implements ModelLoaderFactory<Object, Object> {

		public static final ObjectLoaderFactory instance = new ObjectLoaderFactory();

		@SuppressWarnings("WeakerAccess")
		public static ObjectLoaderFactory getInstance() {
			return instance;
		}

		@Override
		public ModelLoader<Object, Object> build(ModelLoaderRegistry registry) {
			return ObjectModelLoader.getInstance();
		}

	}

	@SuppressWarnings("WeakerAccess")
	public static class ObjectDataFetcher implements DataFetcher<Object> {

		public final Object model;

		public ObjectDataFetcher(Object model) {
			this.model = model;
		}

		@Override
		public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Object> callback) {
			// The callback runs synchronously on the caller's thread with the model as is, so
			// there is nothing to release in cleanup or to stop in cancel.
			callback.onDataReady(model);
		}

		@Override
		public void cleanup() {
			// Do nothing.
		}

		@Override
		public void cancel() {
			// Do nothing.
		}

		@NonNull
		@Override
		public DataSource getDataSource() {
			return DataSource.LOCAL;
		}

		@NonNull
		@Override
		public Class<Object> getDataClass() {
			// Reports the model's runtime class, so the data type varies per request; a null model
			// would throw NullPointerException here.
			return (Class<Object>)model.getClass();
		}
	}
}
