/*
 * Keeps a tree of named nodes used as a configuration store, where the children of a node that
 * have no children of their own act as its values. Callers build and query the tree with single
 * names or with path arrays holding one child name per level, and each path method walks level by
 * level through the matching single-name method. Reading feeds tokens from a Tokenizer into the
 * parsing constructor, which attaches each parsed node to its parent. Writing recurses through
 * writeNode, putting values on the node's own line and nested nodes on indented lines. The name
 * field is shared by parsing, where null means the name is not yet read, and by every lookup,
 * which compares names with equals.
 */
package com.bravirel.config2;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Children are the list's own elements, and the casts throughout assume every element is a
 * ConfigNode.
 */
public class ConfigNode extends LinkedList {

	/*
	ConfigNode class implementation

	A ConfigNode is a named node in a tree. It is implemented as
	a LinkedList and can thus have any number of child nodes.
	*/

	//internal parsing state
	static final int STATE_NAMED = 1;
	/**
	 * Entered when the token after the name equals the literal tested in the parsing constructor;
	 * from then on, tokens start nested child nodes.
	 */
	static final int STATE_EMPTY = 2;
	static final int STATE_NESTED = 3;

	//name of this node; null when not yet parsed
	String name;

	/**
	 * Filled once by the static initializer and indexed by the argument checks, toString and
	 * writeNode.
	 */
	private static final String[] messages;
	static {
		// Each of the eight slots is passed through decode.
		String[] strings = new String[8];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		messages = strings;
	}

	//reverses the xor applied to the stored strings
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo 5, so the same five keys repeat along
			// the string.
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 2;
					break;
			}
			// XOR with the same key at the same position undoes itself.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

////
	/*
	ConfigNode class utility methods

	Utility methods for ConfigNode.
	*/

	//writes a number of spaces indicating the indentation level
	static void writeIndent(Writer writer, int level) throws IOException {
		// level counts spaces, not indentation steps, so callers pass indentSize times the depth;
		// zero or negative writes nothing.
		while (level > 0) {
			writer.write(' ');
			level--;
		}
	}

	//concatenate a list of values
	static String joinNodeText(List list) {
		StringBuffer buff = new StringBuffer();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			// Elements must be Strings, as getValues returns; anything else throws
			// ClassCastException.
			buff.append((String) it.next());
		}
		return buff.toString();
	}

	//apply quoting to a string, if necessary
	static String quote(String s) {
		// An empty string is returned unchanged.
		if (s.length() == 0) {
			return s;
		}
		char[] sarray = s.toCharArray();
		// A leading double quote sets the flag at once, so the scan is skipped.
		char flag = (char) (sarray[0] == '\"' ? 1 : 0);
		for (int i = 0; i < sarray.length && flag == 0; i++) {
			char ch = sarray[i];
			// Any character at or below space forces quoting; for example, "a b" is flagged at
			// index 1.
			if (ch <= ' ') {	
				flag = 1;
			}
		}
		if (flag == 0) {
			return s;
		}
		// Twice the length is room enough even if every character gained a prefix.
		StringBuffer buf = new StringBuffer(sarray.length * 2);
		buf.append("");
		for (int i = 0; i < sarray.length; i++) {
			char c = sarray[i];
			// Each embedded double quote is preceded by the literal appended here.
			if (c == '"') {
				buf.append("");
			}
			buf.append(c);
		}
		buf.append("");
		return buf.toString();
	}

////
	/*
	ConfigNode public and package access methods

	These methods provide general node processing, storage and retrieval functions
	from node objects.
	*/

	//objects of this class constructor

	public ConfigNode(String name) {
		// setName rejects null and empty names.
		setName(name);
	}

	//reads one node, with its children, from the tokens and adds it to node
	ConfigNode(ConfigNode node, Tokenizer tokens) throws IOException {
		// The state stays -1 until the name token is read.
		int state = -1;

		while (true) {
			char type = tokens.next();
			if (type == Tokenizer.TOKEN_END) {
				return;
			}
			// Once the node has a name, a separator ends it in the named and nested states; in the
			// empty state separators are skipped while nested children are awaited.
			if (type == Tokenizer.TOKEN_SEP) {
				if (state == STATE_NAMED || state == STATE_NESTED) {
					return;
				}
				continue;
			}
			// The first non-separator token is the name, and the node joins its parent at once, so
			// it is kept even if the input ends next.
			if (name == null) {
				state = STATE_NAMED;
				name = tokens.value;
				node.add(this);
				continue;
			}
			// For example, the tokens port, 80, separator give a node port with one leaf 80.
			if (state == STATE_NAMED) {
				String token = tokens.value;
				if (token.equals("")) {
					state = STATE_EMPTY;
				} else {
					state = STATE_NESTED;
					add(new ConfigNode(token));
				}
				continue;
			}
			if (state == STATE_NESTED) {
				add(new ConfigNode(tokens.value));
				continue;
			}
			// A token equal to the literal closes the block, and the rest of the tokens up to the
			// next separator or the end are discarded.
			if (state == STATE_EMPTY) {
				if (tokens.value.equals("")) {
					char skipped;
					while ((skipped = tokens.next()) != Tokenizer.TOKEN_SEP && skipped != Tokenizer.TOKEN_END) {
					}
					return;
				}
				// After tokens.skip(), a recursive call parses one child and attaches it to this
				// node, then the loop continues.
				tokens.skip();
				new ConfigNode(this, tokens);
			}
		}
	}

	//value accessors

	public boolean getBoolean(boolean defaultValue) {
		String str = getValue(null);
		// Boolean parsing gives true only for "true" in any letter case, so any other value yields
		// false; the default is used only when there are no children.
		return str == null ? defaultValue : new Boolean(str).booleanValue();
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		ConfigNode node = findChild(name);
		return node == null ? defaultValue : node.getBoolean(defaultValue);
	}

	public int getInt(int defaultValue) {
		try {
			// A missing or non-numeric first value falls back to defaultValue.
			return Integer.parseInt(getValue(""));
		} catch (NumberFormatException exc) {
			return defaultValue;
		}
	}

	public int getInt(String name, int defaultValue) {
		ConfigNode node = findChild(name);
		return node == null ? defaultValue : node.getInt(defaultValue);
	}

	public void setBoolean(boolean value) {
		// Replaces all children with a single leaf holding "true" or "false".
		setValue(value+ "");
	}

	public void setInt(int i) {
		setValue(i+ "");
	}

	//name accessors

	public void setName(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		this.name = name;
	}

	public String getName() {
		return name;
	}

	//child structure alteration methods

	public ConfigNode addPath(String[] path) {
		// Always appends new nodes even where a same-named child exists, so repeated calls create
		// duplicate branches; an empty path returns this.
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		ConfigNode newNode = this;
		for (int i = 0; i < path.length; i++) {
			newNode = newNode.addChild(path[i]);
		}
		return newNode;
	}

	public ConfigNode addChild(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		// An empty name means this node itself, the same convention used by getOrAddChild,
		// findChild and findChildren.
		if (name.length() == 0) {
			return this;
		}
		ConfigNode newNode = new ConfigNode(name);
		add(newNode);
		return newNode;
	}

	/**
	 * Reuses the first matching child at each level and creates only missing steps; for example,
	 * {"a","b"} on a tree holding a but no b adds b under the existing a.
	 */
	public ConfigNode getOrAddPath(String[] path) {
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		ConfigNode newNode = this;
		for (int i = 0; i < path.length; i++) {
			newNode = newNode.getOrAddChild(path[i]);
		}
		return newNode;
	}

	public ConfigNode getOrAddChild(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		if (name.length() == 0) {
			return this;
		}
		ConfigNode node = findChild(name);
		if (node != null) {
			return node;
		}
		return addChild(name);
	}

	public void removePath(String[] path) {
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		if (path.length == 0) {
			return;
		}
		if (path.length == 1) {
			// A null single step does nothing rather than throwing.
			if (path[0] != null) {
				removeChildren(path[0]);
			}
			return;
		}
		String[] pathNoLast = new String[path.length - 1];
		String last = path[path.length - 1];

		System.arraycopy(path, 0, pathNoLast, 0, pathNoLast.length);

		// Every node reached by the leading steps is visited; for example, {"a","b"} with two a
		// children removes all b children under both.
		List children = findAllPaths(pathNoLast);
		Iterator it = children.iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			if (last != null) {
				node.removeChildren(last);
			}
		}
	}

	public void removeChildren(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		// Removing through the iterator keeps the iteration valid.
		Iterator it = iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			if (name.equals(node.name)) {
				it.remove();
			}
		}
	}

	//find methods

	public ConfigNode findPath(String[] path) {
		// Follows the first match at each level and returns null as soon as a step is missing; an
		// empty path returns this.
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		ConfigNode newNode = this;
		for (int i = 0; i < path.length; i++) {
			newNode = newNode.findChild(path[i]);
			if (newNode == null) {
				break;
			}
		}
		return newNode;
	}

	public ConfigNode findChild(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		if (name.length() == 0) {
			return this;
		}
		Iterator it = iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			if (name.equals(node.name)) {
				return node;
			}
		}
		return null;
	}

	public List findAllPaths(String[] path) {
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		// Expands the set of nodes one level per step to all matching children; for example, two a
		// children each holding one b give both b nodes for {"a","b"}. An empty level stops the
		// walk and returns the empty list.
		List current = new ArrayList();
		current.add(this);
		for (int i = 0; i < path.length; i++) {
			List newCurrent = new ArrayList();
			String name = path[i];
			Iterator it = current.iterator();
			while (it.hasNext()) {
				ConfigNode node = (ConfigNode) it.next();
				newCurrent.addAll(node.findChildren(name));
			}
			current = newCurrent;
			if (current.isEmpty()) {
				break;
			}
		}
		return current;
	}

	public List findChildren(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		if (name.length() == 0) {
			// The returned list cannot be modified.
			return Collections.singletonList(this);
		}
		List list = new ArrayList();
		Iterator it = iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			if (name.equals(node.name)) {
				list.add(node);
			}
		}
		return list;
	}

	//value accessor methods

	public void setValues(String[] values) {
		if (values == null) {
			throw new IllegalArgumentException(messages[5] + values);
		}
		// Discards all existing children, nested ones included; empty entries add nothing because
		// addChild returns this for them.
		clear();
		for (int i = 0; i < values.length; i++) {
			addChild(values[i]);
		}
	}

	public void setValue(String val) {
		if (val == null) {
			throw new IllegalArgumentException(messages[3] + val);
		}
		clear();
		addChild(val);
	}

	public String getValue(String def) {
		// Only the first child's name counts; later children are ignored.
		return size() == 0 ? def : ((ConfigNode) get(0)).name;
	}

	public String getValue(String[] path, String def) {
		ConfigNode node = findPath(path);
		return node == null ? def : node.getValue(def);
	}

	public String getValue(String name, String def) {
		ConfigNode node = findChild(name);
		return node == null ? def : node.getValue(def);
	}

	/**
	 * Joins all child names with no separator; for example, children a and b give "ab".
	 */
	public String getText() {
		StringBuffer buff = new StringBuffer();
		Iterator it = getValues().iterator();
		while (it.hasNext()) {
			buff.append((String) it.next());
		}
		return buff.toString();
	}

	public String getText(String[] path) {
		return joinNodeText(getValuesOfSelf(path));
	}

	public String getText(String name) {
		return joinNodeText(getValuesNamed(name));
	}

	public List getValues() {
		List list = new ArrayList();
		Iterator it = iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			list.add(node.name);
		}
		return list;
	}

	/**
	 * Collects, in order, the values of every node reached by the path.
	 */
	public List getValuesOfSelf(String[] path) {
		if (path == null) {
			throw new IllegalArgumentException(messages[4] + path);
		}
		List list = findAllPaths(path);
		List values = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			values.addAll(node.getValues());
		}
		return values;
	}

	/**
	 * Collects the values of every direct child with this name.
	 */
	public List getValuesNamed(String name) {
		if (name == null) {
			throw new IllegalArgumentException(messages[3] + name);
		}
		List list = findChildren(name);
		List values = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			values.addAll(node.getValues());
		}
		return values;
	}

	//serialization methods

	//read, from reader
	public void read(Reader reader) throws IOException {
		if (reader == null) {
			throw new IllegalArgumentException(messages[0] + reader);
		}
		Tokenizer tokens = new Tokenizer(reader);
		// Each constructor call consumes one top-level node and appends it, and existing children
		// are kept.
		while (tokens.state != Tokenizer.TOKEN_END) {
			new ConfigNode(this, tokens);
		}
	}

	//write, to writer
	public void write(Writer writer) throws IOException {
		write(writer, false, 1);
	}

	//writes this node itself, or else only its children, one per line
	public void write(Writer writer, boolean writeSelf, int indentSize) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException(messages[2] + writer);
		}
		// Indent size is limited to 0 through 4 spaces per level.
		if (indentSize < 0 || indentSize > 4) {
			throw new IllegalArgumentException(messages[1] + indentSize);
		}
		if (writeSelf) {
			writeNode(writer, indentSize, 0);
			return;
		}
		// Each child ends with a newline; writing the node itself adds none.
		Iterator it = iterator();
		while (it.hasNext()) {
			ConfigNode node = (ConfigNode) it.next();
			node.writeNode(writer, indentSize, 0);
			writer.write("\n");
		}
	}

	public boolean equals(Object o) {
		boolean flag = o instanceof ConfigNode;
		if (flag) {
			ConfigNode node = (ConfigNode) o;
			flag = name.equals(node.name);
			// LinkedList.equals compares children in order and recurses through this method.
			flag = flag && super.equals(node);
		}
		return flag;
	}

	public String toString() {
		return name + messages[7] + super.toString();
	}

////
	/*
	ConfigNode package access methods

	These methods provide for package access for specialized operations.
	*/

	//write this node to the writer object (and its children recursively)
	void writeNode(Writer writer, int indentSize, int indentLevel) throws IOException {
		List children = new ArrayList();
		int sizeSoFar = 0;
		boolean multiLine = false;

		int indentSizeSoFar = indentSize * indentLevel;
		// Estimates the line width from the indent, the name and one space, adding one plus the
		// quoted length for each leaf.
		sizeSoFar += indentSizeSoFar;
		sizeSoFar += name.length();
		sizeSoFar += 1; //space

		//leaf children are kept as their quoted names, the others as nodes
		for (Iterator it = iterator(); it.hasNext(); ) {
			ConfigNode child = (ConfigNode) it.next();
			if (child.isEmpty()) {
				String childName = quote(child.name);
				sizeSoFar += 1;
				sizeSoFar += childName.length();
				children.add(childName);
			} else {
				// Any child with children of its own forces the block form.
				multiLine = true;
				children.add(child);
			}
		}

		//several values that do not fit on one line are written one per line
		if (!multiLine && children.size() > 1 && sizeSoFar > 85) {
			multiLine = true;
		}

		writeIndent(writer, indentSizeSoFar);
		writer.write(quote(name));
		writer.write(" ");
		// Values are written each followed by a space, with no newline, which the caller adds.
		if (!multiLine) {
			for (Iterator it = children.iterator(); it.hasNext(); ) {
				writer.write((String) it.next());
				writer.write(" ");
			}
			return;
		}
		// The block opens with messages[6], then each child goes on its own line one level deeper.
		writer.write(messages[6]);
		for (Iterator it = children.iterator(); it.hasNext(); ) {
			Object child = it.next();
			if (child instanceof ConfigNode) {
				((ConfigNode) child).writeNode(writer, indentSize, indentLevel + 1);
			} else if (child instanceof String) {
				writeIndent(writer, indentSize * (indentLevel + 1));
				writer.write((String) child);
			}
			writer.write("\n");
		}
		// The closing literal is written at the node's own indent.
		writeIndent(writer, indentSizeSoFar);
		writer.write("");
	}
	
}
