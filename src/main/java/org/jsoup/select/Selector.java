package org.jsoup.select;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Element;

/**
 * Selects a set of elements from a parsed HTML Document.
 * 
 * <h2>Selector syntax</h2>
 * 
 * <p>
 * A selector is a chain of simple selectors, separated by combinators. Selectors are <b>not</b> regular expressions.
 * </p>
 * 
 * <p>
 * The universal selector, <i>*</i>, is implicit when no element selector is supplied (i.e. <i>*.header</i> and <i>.header</i> is equivalent).
 * </p>
 * 
 * <table border="1">
 * <tr>
 * <th>Pattern</th>
 * <th>Matches</th>
 * <th>Example</th>
 * </tr>
 * <tr>
 * <td><i>tagname</i></td>
 * <td>The element's tag name. Note that jsoup does not support namespaced elements (i.e. <code>abc|name</code>).</td>
 * <td>a</td>
 * </tr>
 * <tr>
 * <td><i>#id</i></td>
 * <td>The element's ID</td>
 * <td>#logo</td>
 * </tr>
 * <tr>
 * <td><i>.class</i></td>
 * <td>The element has the specified class</td>
 * <td>.masthead</td>
 * </tr>
 * <tr>
 * <td><i>[attribute]</i></td>
 * <td>Elements with the specified attribute (with any value)</td>
 * <td>[href]</td>
 * </tr>
 * <tr>
 * <td><i>[^attr-prefix]</i></td>
 * <td>Elements with attributes that begin with the specified prefix</td>
 * <td>[^data-]</td>
 * </tr>
 * <tr>
 * <td><i>[attribute=value]</i></td>
 * <td>Elements with the attribute value matching exactly</td>
 * <td>[width=500]</td>
 * </tr>
 * <tr>
 * <td><i>[attribute^=value], [attr$=value], [attr*=value]</i></td>
 * <td>Elements with attributes that start with, end with, or contain the value (case sensitive)</td>
 * <td>[href*=/path/]</td>
 * </tr>
 * <tr>
 * <td><i>[attribute~=regex]</i></td>
 * <td>Elements with attributes whose value matches the regular expression</td>
 * <td>[abc~=(?i)\bfoo\b]</td>
 * </tr>
 * <tr>
 * <td><i>:pseudo-class</i></td>
 * <td>Elements that match the pseudo selector</td>
 * <td>:nth-child(2)</td>
 * </tr>
 * <tr>
 * <td><i>E F</i></td>
 * <td>An F element descended from an E element</td>
 * <td>div a</td>
 * </tr>
 * <tr>
 * <td><i>E &gt; F</i></td>
 * <td>An F direct child of E</td>
 * <td>ol &gt; li</td>
 * </tr>
 * </table>
 */
public class Selector {
    private final Evaluator evaluator; // 评估器用于选取元素
    private final Element root; // 根元素

    /**
     * The query is trimmed before the empty check, so a query of only whitespace is rejected with
     * an IllegalArgumentException. The query is parsed once here, so a bad selector fails before
     * any element is visited.
     */
    private Selector(String query, Element root) {
        Validate.notNull(query);
        query = query.trim();
        Validate.notEmpty(query);
        Validate.notNull(root);
        this.evaluator = QueryParser.parse(query); // 解析
        this.root = root;
    }

    /**
     * Returns the elements of the first collection that are not contained in the second.
     * 
     * @param elem
     *            elements to filter
     * @param et
     *            elements to exclude
     * @return elements of {@code elem} not equal to any element of {@code et}.
     */
    static Elements filterOut(Collection<Element> elem, Collection<Element> et) {
        // The result keeps the order of elem and any duplicates in it. Removal goes by equals
        // rather than identity. Every element of elem is compared against all of et, so the cost
        // grows with the product of the two sizes.
        Elements children = new Elements();
        handle: for (Element el : elem) {
            for (Element element : et) {
                if (el.equals(element))
                    continue handle;
            }
            children.add(el);
        }
        return children;
    }

    private Elements select() {
        return Collector.collect(evaluator, root);
    }

    /**
     * Find all the elements under (which includes) the specified root elements matching this selector.
     * 
     * @param selector
     *            CSS selector
     * @param roots
     *            root elements to filter
     * @return matching elements, empty if nothing could be found
     * @throws IllegalArgumentException
     *             if the selector cannot be parsed
     */
    public static Elements select(String selector, Iterable<Element> roots) {
        // Only emptiness is checked here; a selector of only whitespace is caught by the
        // constructor after trimming.
        Validate.notEmpty(selector);
        Validate.notNull(roots);

        Set<Element> elements = new LinkedHashSet<Element>(); // LinkedHashSet 去重并保持顺序
        // When roots nest or overlap, an element matched under several roots is kept once, at the
        // place where it was first found.
        for (Element root : roots) {
            elements.addAll(select(selector, root));
        }
        return new Elements(elements);
    }

    /**
     * Find all the elements under (which includes) the specified root element matching this selector.
     * 
     * @param selector
     *            CSS selector
     * @param root
     *            root element
     * @return matching elements, empty if nothing could be found
     * @throws IllegalArgumentException
     *             if the selector cannot be parsed
     */
    public static Elements select(String selector, Element root) {
        // Each call parses the selector again; nothing is cached between calls, including across
        // the roots of the Iterable overload.
        return new Selector(selector, root).select();
    }

}
