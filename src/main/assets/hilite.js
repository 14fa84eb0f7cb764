/*
 * Highlights and notes of the reader's page. Each one is a set of spans carrying its class
 * ("dt" + selection id). Its range is kept as "start,end": character offsets in the body's text,
 * which wrapping text in spans leaves unchanged, so stored ranges apply again on a fresh load.
 * Made ones are reported to the reader's TextSelection bridge.
 */
var Hilite = {

    /* Character offset of a DOM point from the start of the body. */
    offset: function (node, offset) {
        var r = document.createRange();
        r.setStart(document.body, 0);
        r.setEnd(node, offset);
        return r.toString().length;
    },

    spans: function (cls) {
        return Array.prototype.slice.call(document.getElementsByClassName(cls));
    },

    paint: function (span, color) {
        if (color == 'underline') {
            span.style.backgroundColor = '';
            span.style.textDecoration = 'underline';
        } else {
            span.style.backgroundColor = color;
            span.style.textDecoration = '';
        }
        if (span.getAttribute('data-note')) {
            span.style.borderBottom = '2px dotted #555555';
        }
    },

    /* Wraps the text between two offsets in spans of the class; returns that text. */
    wrap: function (start, end, cls, color, note) {
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
        var nodes = [], pos = 0, text = '';
        while (walker.nextNode()) {
            nodes.push(walker.currentNode);
        }
        for (var i = 0; i < nodes.length; i++) {
            var n = nodes[i], len = n.data.length;
            var s = Math.max(start - pos, 0), e = Math.min(end - pos, len);
            pos += len;
            if (s >= e) {
                continue;
            }
            if (e < len) {
                n.splitText(e);
            }
            if (s > 0) {
                n = n.splitText(s);
            }
            text += n.data;
            var span = document.createElement('span');
            span.className = cls;
            if (note) {
                span.setAttribute('data-note', '1');
            }
            Hilite.paint(span, color);
            n.parentNode.insertBefore(span, n);
            span.appendChild(n);
        }
        return text;
    },

    remove: function (cls) {
        var spans = Hilite.spans(cls);
        for (var i = 0; i < spans.length; i++) {
            var span = spans[i], parent = span.parentNode;
            while (span.firstChild) {
                parent.insertBefore(span.firstChild, span);
            }
            parent.removeChild(span);
            parent.normalize();
        }
    },

    /* Marks the selection; highlights and notes it touches are merged into it. */
    make: function (cls, color, note) {
        var sel = window.getSelection();
        if (!sel.rangeCount || sel.isCollapsed) {
            // nothing selected: the reader drops the row it made for this one
            if (note) {
                TextSelection.addNoteToDatabase('', '', cls);
            } else {
                TextSelection.addHighLightToDatabase('', '');
            }
            return;
        }
        var r = sel.getRangeAt(0);
        var start = Hilite.offset(r.startContainer, r.startOffset);
        var end = Hilite.offset(r.endContainer, r.endOffset);
        var merged = [];
        var marked = document.querySelectorAll('span[class^="dt"]');
        for (var i = 0; i < marked.length; i++) {
            var other = marked[i].className;
            if (other != cls && merged.indexOf(other) < 0 && r.intersectsNode(marked[i])) {
                var spans = Hilite.spans(other), last = spans[spans.length - 1];
                start = Math.min(start, Hilite.offset(spans[0], 0));
                end = Math.max(end, Hilite.offset(last, last.childNodes.length));
                merged.push(other);
            }
        }
        sel.removeAllRanges();
        for (var j = 0; j < merged.length; j++) {
            Hilite.remove(merged[j]);
        }
        var text = Hilite.wrap(start, end, cls, color, note);
        var range = start + ',' + end;
        if (note) {
            TextSelection.addNoteToDatabase(range, text, cls);
        } else {
            TextSelection.addHighLightToDatabase(range, text);
        }
        if (merged.length) {
            TextSelection.removeMergeHighlights(merged.join(','), cls);
        }
    },

    apply: function (range, cls, color, note) {
        var parts = String(range).split(',');
        if (parts.length != 2) {
            return;
        }
        Hilite.remove(cls);
        Hilite.wrap(parseInt(parts[0], 10), parseInt(parts[1], 10), cls, color, note);
    },

    update: function (cls, color) {
        var spans = Hilite.spans(cls);
        for (var i = 0; i < spans.length; i++) {
            Hilite.paint(spans[i], color);
        }
    },

    makeHighlight: function (cls, color) { Hilite.make(cls, color, false); },
    makeNote: function (cls, color) { Hilite.make(cls, color, true); },
    updateHighlight: function (cls, color) { Hilite.update(cls, color); },
    updateNote: function (cls, color) { Hilite.update(cls, color); },
    removeHighlight: function (cls) { Hilite.remove(cls); },
    removeNote: function (cls) { Hilite.remove(cls); },
    applyHighlightFromXpath: function (range, cls, color) { Hilite.apply(range, cls, color, false); },
    applyNoteFromXpath: function (range, cls, color) { Hilite.apply(range, cls, color, true); }
};
