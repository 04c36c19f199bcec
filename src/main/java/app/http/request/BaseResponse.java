package app.http.request;

/**
 * Base of the beans parsed from an answer's data field; it adds no fields of its own.
 */
public class BaseResponse {
}
