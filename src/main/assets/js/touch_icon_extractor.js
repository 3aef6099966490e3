(function () {
    var links = document.getElementsByTagName('link');
    for (var i = 0; i < links.length; i++) {
        if ((links[i].rel || '').toLowerCase().indexOf('apple-touch-icon') >= 0 && links[i].href) {
            TouchIconExtractor.onTouchIcon(location.href, links[i].href);
            return;
        }
    }
})();
