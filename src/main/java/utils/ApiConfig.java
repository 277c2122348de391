package utils;

/**
 * Base URL of the more-apps service; a sheet id is appended to it. It points at the stand-in
 * service on this machine (stubs/moreapps).
 */
public class ApiConfig {
    public static final String BASE_URL = "http://localhost:8099/exec?id=";
}
