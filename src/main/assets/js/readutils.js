var mxRead = {
    minText: 200,
    nextUrl: function () {
        var words = ['\u4e0b\u4e00\u9875', '\u4e0b\u9875', '\u540e\u9875', 'next', 'next page', '\u00bb'];
        var links = document.getElementsByTagName('a');
        for (var i = 0; i < links.length; i++) {
            var text = (links[i].textContent || '').replace(/\s+/g, ' ').trim().toLowerCase();
            if (words.indexOf(text) >= 0 && links[i].href && links[i].href.indexOf('javascript') != 0) {
                return links[i].href;
            }
        }
        return '';
    },
    // The element whose paragraphs hold the most text is the article.
    body: function () {
        var best = null, bestLen = 0, ps = document.getElementsByTagName('p');
        for (var i = 0; i < ps.length; i++) {
            var parent = ps[i].parentNode;
            parent.mxLen = (parent.mxLen || 0) + ps[i].textContent.length;
            if (parent.mxLen > bestLen) {
                best = parent;
                bestLen = parent.mxLen;
            }
        }
        return best && bestLen >= mxRead.minText ? best.innerHTML : null;
    }
};
