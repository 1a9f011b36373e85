/*
 * Stand-in for Minecraft's Component: styled text made of its own contents (a literal string or a
 * translated key) followed by appended siblings. Literal strings may hold section-sign codes;
 * getString keeps them, the font resolves them when the text is measured or drawn.
 */
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component {

    Style getStyle();

    List<Component> getSiblings();

    /** Stand-in: this component's own text, without its siblings. */
    String contentText();

    /** The whole text, siblings included. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(Style.EMPTY, (style, text) -> sb.append(text));
        return sb.toString();
    }

    /** Stand-in: hands each piece of text with its effective style to the consumer, in order. */
    default void visit(Style parent, BiConsumer<Style, String> out) {
        Style style = getStyle().applyTo(parent);
        out.accept(style, contentText());
        for (Component sibling : getSiblings()) sibling.visit(style, out);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
