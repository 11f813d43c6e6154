MM1:Yeni Oyun
MM2:Ses
MM3:Kurallar
MM4:Hakkında
MM5:Oyun İndİr
MM6:Çıkış
GM1:Oyuna Devam
GM2:TEKRAR Oyna
GM3:Ses
GM4:Ana Menü
GM5:Çıkış
SOUNDMENU:Ses
SOUND1:Ses Açık
SOUND2:Ses Kapalı
RULES:Oyun seç menüsünden;istediğiniz hazır;oyunu seçin veya;en alt seçenek;ile kendiniz bir;oyun tanımlayın.;Oyunu seçtikten;sonra oyuna;kimin başlayacağını;belirleyin...;;Ok tuşlarıyla;dolaşın ve 'Fire';veya '5' tuşuyla;hamlenizi yapın;başarılar...
ABOUT:;Mega Tic Tac Toe;;is a KESTREL game;;for more games :;;kestrel.example
WHO1:< Ben >
WHO2:< Telefon >
WHOSTART:Kim Başlasın?
WARN1:Geçersiz Hamle
WARN2:Berabere
WARN3:Kazandınız
WARN4:Kaybettiniz
TITLE1:Oyun Seç
TITLE2:Kurallar
TITLE3:Hakkında
TITLE4:Yeni Oyunlar
TITLE5:Kural
GAMEDEF:Oyun Tanımla
OK:Tamam
CANCEL:İptal
LEVEL1:Kolay Seviye
LEVEL2:Orta Seviye
LEVEL3:Zor Seviye
USERDEF1: Satır
USERDEF2: Sütun
USERDEF3: Kutu Kazanır
GRULE:herhangi bir Kare;Dikey Yığmalı;Diyagonal Yığmalı;Satranç At Haraketi;4- Yön Komşular;4- Yön Çekimli
CURTEXT1:Acemiler için TTT;TTT, 3x3, K=3;Yığmalı 3x3, K=3;Yığmalı 4x4, K=3;Yığmalı 5x4, K=3;4-Bitişik, K=4;4-Yön çekimli,;At-Hareketi ,K=4;4-Komşu, K=4;Yığmalı Gomoku;Gomoku 10x10;Oyun Tanımlayın
CURTEXT2:Acemiler için;TicTacToe oyunu;klasik 3x3;kolay seviye,
CURTEXT3:TicTacToe, 3x3,;Kazanma = 3 kutu,;zor seviye,;kural : yok,;herhangi kareyi;işaretleyebilirsiniz
CURTEXT4:Yığmalı TicTacToe,;Kazanma = 3 kutu,;zor seviye,3x3;kural : altı boş;kutu işaretlenemez
CURTEXT5:Yığmalı TicTacToe,;Kazanma = 3 kutu,;zor Seviye ,4x4;kural : altı boş;kutu işaretlenemez
CURTEXT6:Yığmalı TicTacToe,;Kazanma = 3 kutu,;orta Seviye ,5x4;kural : altı boş;kutu işaretlenemez
CURTEXT7:4-Bitişik, 7x6;Kazanma = 4 kutu,;orta Seviye ,;kural : altı boş;kutu işaretlenemez
CURTEXT8:4-yön çekimli,;Kazanma = 4 kutu,;zor Seviye ,7x7;kural : kenarlardan;başlayın, kareleri;4- yönlü bitiştirin
CURTEXT9:At-Hareketi, 7x7;orta seviye;Kazanma = 4 kutu,;kural : satrançtaki;at hareketi;yapılmalı
CURTEXT10:4-Komşu, 7x7;Kazanma = 4 kutu,;zor seviye;kural : Ortogonal;komşular;işaretlenecek
CURTEXT11:Yığmalı Gomoku;Kazanma = 5 kutu,;orta seviye, 9x9;kural : altı boş;kutu işaretlenemez
CURTEXT12:Gomoku 10x10;Kazanma = 5 kutu,;orta seviye,;kural : yok,;herhangi kareyi;işaretleyebilirsiniz
CURTEXT13:Kendi Oyununuzu;Tanımlayın...
NEWGAMES1:İndirmek için
NEWGAMES2: numarasına
NEWGAMES3: yazıp
NEWGAMES4:gönderin
