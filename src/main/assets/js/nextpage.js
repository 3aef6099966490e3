(function () {
    var words = ['\u4e0b\u4e00\u9875', '\u4e0b\u9875', '\u540e\u9875', 'next', 'next page', '\u00bb'];
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var text = (links[i].textContent || '').replace(/\s+/g, ' ').trim().toLowerCase();
        if (words.indexOf(text) >= 0 && links[i].href && links[i].href.indexOf('javascript') != 0) {
            nextpage.onFoundNextPage(links[i].href);
            return;
        }
    }
})();
