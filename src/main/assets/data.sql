-- The SQL of data.db (assets), the app's read-only data. Rebuild data.db from it with:
--   rm -f src/main/assets/data.db && python3 -c "import sqlite3; db = sqlite3.connect('src/main/assets/data.db'); db.executescript(open('src/main/assets/data.sql', encoding='utf-8').read()); db.commit()"

-- daily English
-- sentences ("number、English.Chinese", read by IdPhotoDao.getSentences) and articles
-- (HTML with a single-content part, pictures and links, read by IdPhotoDao.getDataModels)
CREATE TABLE sentence (id INTEGER PRIMARY KEY, content TEXT NOT NULL);
INSERT INTO sentence (id, content) VALUES (1, '1、Where there is a will, there is a way.有志者，事竟成。');
INSERT INTO sentence (id, content) VALUES (2, '2、Practice makes perfect.熟能生巧。');
INSERT INTO sentence (id, content) VALUES (3, '3、Time is money.时间就是金钱。');
INSERT INTO sentence (id, content) VALUES (4, '4、Actions speak louder than words.行动胜于言语。');
INSERT INTO sentence (id, content) VALUES (5, '5、A friend in need is a friend indeed.患难见真情。');
INSERT INTO sentence (id, content) VALUES (6, '6、Every cloud has a silver lining.黑暗中总有一线光明。');
INSERT INTO sentence (id, content) VALUES (7, '7、Rome was not built in a day.罗马不是一天建成的。');
INSERT INTO sentence (id, content) VALUES (8, '8、Knowledge is power.知识就是力量。');
CREATE TABLE article (id INTEGER PRIMARY KEY, title TEXT NOT NULL, content TEXT NOT NULL);
INSERT INTO article (id, title, content) VALUES (1, 'How to Say Thank You', '<html><head><meta charset="utf-8"><title>How to Say Thank You</title></head><body><div class="single-content"><h2>How to Say Thank You</h2><p>"Thank you" is the easiest way to show thanks. 最简单的感谢说法是 "Thank you"。</p><p><img src="data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAR0lEQVR42u3PQQ0AMAgAMZxPFFrQwzSQ8NnSS05AI6S9Tla/MAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAwB8Aad4Fy4jWhTv3xFwAAAAASUVORK5CYII=" alt="thank you card" style="width:320px;height:180px"></p><p>With friends, "Thanks a lot" or "Cheers" sounds relaxed. 和朋友说话时可以用 "Thanks a lot" 或 "Cheers"。</p><p>The usual answer is "You are welcome". 常用的回答是 "You are welcome"。 More examples: <a href="https://learningenglish.voanews.com/">VOA Learning English</a>.</p></div><div class="reply-read"><a href="https://www.example.com/comments">查看评论</a></div></body></html>');
INSERT INTO article (id, title, content) VALUES (2, 'Small Talk About the Weather', '<html><head><meta charset="utf-8"><title>Small Talk About the Weather</title></head><body><div class="single-content"><h2>Small Talk About the Weather</h2><p>Talking about the weather is a safe way to start a conversation. 谈论天气是开启对话的稳妥方式。</p><p><img src="data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnklEQVR42u3aOw6AMAwE0VyNG3M5aigpECKQj73LRKKf1xE7pXDOs63LXvNJRqfDtIaHQXqHT4OMDh8KmR3fFREV3wURHd+EyBL/CZEt/jVCGpA1vhohDcge/4iQBqjE3yIARALU4i8IAAAAAAAAQBrAvxCAn90JfK+UTCWYDTGZMxnuWozXLRYcFismiyWfxZrVZtFt89TA5rFH9DkAqv/Rj98BTcAAAAAASUVORK5CYII=" alt="sunny day" style="width:320px;height:180px"></p><p>"Lovely day, isn''t it?" — "Yes, it is really warm today." “天气真好，不是吗？”——“是啊，今天真暖和。”</p><p>Read more on <a href="https://www.bbc.co.uk/learningenglish">BBC Learning English</a>.</p></div><div class="reply-read"><a href="https://www.example.com/comments">查看评论</a></div></body></html>');
INSERT INTO article (id, title, content) VALUES (3, 'Three Tips for Learning New Words', '<html><head><meta charset="utf-8"><title>Three Tips for Learning New Words</title></head><body><div class="single-content"><h2>Three Tips for Learning New Words</h2><p>First, learn words in sentences, not alone. 第一，在句子中学单词，而不是孤立地背。</p><p>Second, review them the next day and again a week later. 第二，第二天复习一次，一周后再复习一次。</p><p><img src="data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAoUlEQVR42u3PywnAMAwEUZeZptJe2knI1WD8k6wd0MLe55WSy+VyrV3P/f5PQGQ8FoEG1PE4BBrQiscg0IBevDwCDRiNl0WgAbPxcgg0YDVeBoEG7MaHI9AAq/gwBBpgHX8cgQZ4xR9DoAHe8e4INOBUvBsCDTgdb45AA6LizRBoQHT8NgINUIlfRqABavHTCDRANX4YgQaox3cRaAAlvkZ8OzhP55Jy8soAAAAASUVORK5CYII=" alt="word cards" style="width:320px;height:180px"></p><p>Third, use each new word when you speak or write. 第三，说话或写作时用上每个新单词。 Try a dictionary such as <a href="https://dictionary.cambridge.org/">Cambridge Dictionary</a>.</p></div><div class="reply-read"><a href="https://www.example.com/comments">查看评论</a></div></body></html>');

-- ID photo sizes (IdPhotoDao.queryIdPhotos): printing size in mm, electronic size in px (300 dpi
-- unless the issuer sets the pixels). type 1: common sizes of the top row of the ID photo tab;
-- the tab pages (MoreFragment): 4 common sizes, 2 exams, 5 passports and visas, 3 personal documents.
CREATE TABLE idphotomodel (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    type INTEGER NOT NULL,
    printingwidth INTEGER NOT NULL,
    printingheight INTEGER NOT NULL,
    electronicwidth INTEGER NOT NULL,
    electronicheight INTEGER NOT NULL
);
INSERT INTO idphotomodel (id, title, type, printingwidth, printingheight, electronicwidth, electronicheight) VALUES
(1, '一寸', 1, 25, 35, 295, 413),
(2, '二寸', 1, 35, 49, 413, 579),
(3, '小一寸', 1, 22, 32, 260, 378),
(4, '小二寸', 1, 35, 45, 413, 531),
(5, '大一寸', 1, 33, 48, 390, 567),
(6, '大二寸', 1, 35, 53, 413, 626),
(7, '一寸', 4, 25, 35, 295, 413),
(8, '二寸', 4, 35, 49, 413, 579),
(9, '小一寸', 4, 22, 32, 260, 378),
(10, '小二寸', 4, 35, 45, 413, 531),
(11, '大一寸', 4, 33, 48, 390, 567),
(12, '大二寸', 4, 35, 53, 413, 626),
(13, '三寸', 4, 55, 84, 650, 992),
(14, '五寸', 4, 89, 127, 1050, 1500),
(15, '国家公务员考试', 2, 25, 35, 295, 413),
(16, '英语四六级考试', 2, 12, 16, 144, 192),
(17, '计算机等级考试', 2, 12, 16, 144, 192),
(18, '教师资格证考试', 2, 25, 35, 295, 413),
(19, '普通话水平测试', 2, 33, 48, 390, 567),
(20, '全国硕士研究生考试', 2, 13, 17, 150, 200),
(21, '会计专业技术资格考试', 2, 10, 13, 114, 156),
(22, '成人高考', 2, 41, 54, 480, 640),
(23, '护士执业资格考试', 2, 25, 35, 295, 413),
(24, '中国护照', 5, 33, 48, 390, 567),
(25, '港澳通行证', 5, 33, 48, 390, 567),
(26, '台湾通行证', 5, 33, 48, 390, 567),
(27, '美国签证', 5, 51, 51, 600, 600),
(28, '日本签证', 5, 45, 45, 531, 531),
(29, '韩国签证', 5, 35, 45, 413, 531),
(30, '申根签证', 5, 35, 45, 413, 531),
(31, '英国签证', 5, 35, 45, 413, 531),
(32, '加拿大签证', 5, 35, 45, 413, 531),
(33, '泰国签证', 5, 35, 45, 413, 531),
(34, '马来西亚签证', 5, 35, 50, 413, 591),
(35, '越南签证', 5, 40, 60, 472, 709),
(36, '居民身份证', 3, 26, 32, 358, 441),
(37, '驾驶证', 3, 22, 32, 260, 378),
(38, '社保卡', 3, 26, 32, 358, 441),
(39, '居住证', 3, 26, 32, 358, 441),
(40, '结婚登记照', 3, 53, 35, 626, 413),
(41, '毕业证', 3, 41, 54, 480, 640),
(42, '简历照片', 3, 25, 35, 295, 413),
(43, '健康证', 3, 25, 35, 295, 413);
