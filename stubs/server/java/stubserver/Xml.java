// Stand-in for the app's learning server, which can't be had here: a tiny XML writer for its XML replies.
package stubserver;

final class Xml {
    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    /** Opens an element; attrs are name/value pairs, null values are left out. */
    Xml open(String name, Object... attrs) {
        sb.append('<').append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
            }
        }
        sb.append('>');
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    /** A text-only element; left out when text is null. */
    Xml el(String name, Object text) {
        if (text != null) {
            open(name);
            sb.append(esc(String.valueOf(text)));
            close(name);
        }
        return this;
    }

    /** An element with one text child per non-null primitive property of o. */
    Xml fields(String name, com.google.gson.JsonObject o) {
        open(name);
        o.entrySet().forEach(e -> el(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null));
        return close(name);
    }

    Xml text(String text) {
        sb.append(esc(text));
        return this;
    }

    static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
