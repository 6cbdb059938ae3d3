// Stands in for the XML binding library's exception type: content that could not be bound to
// its model class.
package xml.binding.core;

public class BindingException extends Exception {

    public BindingException(String message, Throwable cause) {
        super(message, cause);
    }
}
