/* Stand-in for the (not served) ButterKnife 7 library: bind(target, view) loads the generated
 * "<target class>$$ViewBinder" class by reflection and lets it set the target's view fields. */
package butterknife;

import android.view.View;

public final class ButterKnife {

	private ButterKnife() {
	}

	public interface ViewBinder<T> {
		void bind(Finder finder, T target, Object source);

		void unbind(T target);
	}

	public enum Finder {
		VIEW;

		@SuppressWarnings("unchecked")
		public <T> T findRequiredView(Object source, int id, String who) {
			View view = ((View) source).findViewById(id);
			if (view == null) {
				throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
			}
			return (T) view;
		}

		@SuppressWarnings("unchecked")
		public <T> T castView(View view, int id, String who) {
			return (T) view;
		}
	}

	@SuppressWarnings("unchecked")
	public static void bind(Object target, View source) {
		String name = target.getClass().getName() + "$$ViewBinder";
		try {
			// A missing binder throws here. ButterKnife 7 instead tries the superclasses, and if
			// none has a binder it binds nothing.
			ViewBinder<Object> binder = (ViewBinder<Object>) Class.forName(name).newInstance();
			binder.bind(Finder.VIEW, target, source);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new RuntimeException("Unable to bind views for " + name, e);
		}
	}
}
