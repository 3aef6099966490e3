(function () {
    var s = document.getElementById('mx_underline');
    if (s) {
        s.parentNode.removeChild(s);
    }
})();
