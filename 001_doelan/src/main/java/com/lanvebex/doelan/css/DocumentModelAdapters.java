/*
 * Supplies an adapter for W3C DOM elements. Each adapter call maps to the matching Element method,
 * and parent and sibling lookups step past nodes that are not elements.
 */
package com.lanvebex.doelan.css;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentModelAdapters {
	
	public static final DocumentModelAdapter<Element> W3C = new DocumentModelAdapter<Element>() {
		@Override
		public Element getPreviousSiblingElement(Element e) {
			// Text, comment and other non-element siblings are skipped. The method returns null
			// when no earlier sibling is an element.
			Node sibling = e.getPreviousSibling();
			while (sibling != null) {
				if (sibling instanceof Element) {
					return (Element) sibling;
				} else {
					sibling = sibling.getPreviousSibling();
				}
			}
			return null;
		}
		@Override
		public Element getParentElement(Element e) {
			Node parentNode = e.getParentNode();
			// The parent of the root element is the Document, which is not an Element, so null is
			// returned there.
			return (parentNode instanceof Element) ? (Element) parentNode : null;
		}
		@Override
		public String getTagName(Element e) {
			// The local name is null in a document parsed without namespaces.
			return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
		}
		@Override
		public String getNamespaceURI(Element e) {
			return e.getNamespaceURI();
		}
		@Override
		public boolean hasAttribute(Element e, String attrName) {
			return e.hasAttribute(attrName);
		}
		@Override
		public boolean hasAttributeNS(Element e, String namespaceURI, String localName) {
			return e.hasAttributeNS(namespaceURI, localName);
		}
		@Override
		public String getAttribute(Element e, String attrName) {
			return e.getAttribute(attrName);
		}
		@Override
		public String getAttributeNS(Element e, String namespaceURI, String localName) {
			return e.getAttributeNS(namespaceURI, localName);
		}
	};
}
