(function () {
    var s = document.getElementById('mx_nightmode');
    if (s) {
        s.parentNode.removeChild(s);
    }
})();
