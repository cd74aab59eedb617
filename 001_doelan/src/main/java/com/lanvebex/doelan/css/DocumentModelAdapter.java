/*
 * Lets selector code read element names, namespaces, attributes, the parent and the previous
 * sibling from any element type E without depending on one document model.
 */
package com.lanvebex.doelan.css;

public interface DocumentModelAdapter<E> {
	String getTagName(E e);
	String getNamespaceURI(E e);
	boolean hasAttribute(E e, String attrName);
	boolean hasAttributeNS(E e, String namespaceURI, String localName);
	String getAttribute(E e, String attrName);
	String getAttributeNS(E e, String namespaceURI, String localName);
	E getParentElement(E e);
	E getPreviousSiblingElement(E e);
}
