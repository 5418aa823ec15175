/*
 * Declares the three lookups each typed setting provider offers, plus the Result value they
 * return. Result is an immutable record of key, source tag, value and whether a value was really
 * found. The found flag separates a real value from a passed-in default.
 */
package app.settings;

public interface SettingProvider<T>
{

    Result<T> readFromAppDatabase(String key, T defaultValue);

    Result<T> readFromResources(String key, T defaultValue);

    Result<T> readFromDatabase(String key, T defaultValue);

    /**
     * The source field holds one of the three constants below, naming which lookup produced the
     * value.
     */
    class Result<T> {
        public static final String APP_DATABASE = "app_database";

        public static final String RESOURCE = "resource";

        public static final String DATABASE = "database";

        private final T result;
        private final String key;
        private final String source;
        /**
         * When found is false, the result is typically the default the caller passed in rather
         * than a stored value.
         */
        private final boolean found;


        public Result(String key, String source, T result, boolean found) {
            this.key = key;
            this.source = source;
            this.result = result;
            this.found = found;
        }

        public String getKey() {
            return key;
        }

        public T getResult() {
            return result;
        }

        public String getSource() {
            return source;
        }

        public boolean isFound() {
            return found;
        }

        @Override
        public String toString()
        {
            return "Result{" +
                   "key='" + key + '\'' +
                   ", source='" + source + '\'' +
                   ", result=" + result +
                   ", foundResult=" + found +
                   '}';
        }
    }

}
