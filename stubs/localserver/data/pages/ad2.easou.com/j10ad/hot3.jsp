<?xml version="1.0" encoding="utf-8"?>
<items><item><word>天气预报</word><url>http://search.example/search?q=天气预报</url></item><item><word>火车票</word><url>http://search.example/search?q=火车票</url></item><item><word>图书馆</word><url>http://search.example/search?q=图书馆</url></item></items>
