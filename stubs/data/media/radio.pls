[playlist]
NumberOfEntries=1
File1=http://127.0.0.1:8765/media/radio.wav
Title1=Sample radio
Length1=-1
Version=2
