(function () {
    if (!document.getElementById('mx_underline')) {
        var s = document.createElement('style');
        s.id = 'mx_underline';
        s.textContent = 'a, a * { text-decoration: none !important; }';
        document.documentElement.appendChild(s);
    }
})();
