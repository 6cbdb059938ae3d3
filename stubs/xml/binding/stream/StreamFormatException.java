// Stands in for the XML binding library's exception type: content that is not well-formed XML.
package xml.binding.stream;

import xml.binding.core.BindingException;

public class StreamFormatException extends BindingException {

    public StreamFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
